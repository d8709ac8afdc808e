// A small stand-in for xUtils 2 (which no registry serves): image loading handed on to Glide 3.7.0.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BitmapUtils {

	private final Context context;
	private int loadingImage;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void display(ImageView view, String uri) {
		Glide.with(context).load(uri).placeholder(loadingImage).error(loadFailedImage).into(view);
	}

	public void clearMemoryCache() {
		Glide.get(context).clearMemory();
	}

	public void clearDiskCache() {
		new Thread(() -> Glide.get(context).clearDiskCache()).start();
	}

	public void clearCache() {
		clearMemoryCache();
		clearDiskCache();
	}
}
