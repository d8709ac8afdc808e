/*
 * Offers three choices: capture with the camera app into a fixed file, pick an image from the
 * media store, or cancel. Both photo paths end in onActivityResult, which decodes the bitmap and
 * cuts a centred square. The square is written as a JPEG to a fixed avatar file, and that file's
 * path is sent back. The activity finishes after every result, whether or not a photo was
 * produced.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.MyApplication;
import com.callerix.colorcloud.upgrade.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选择头像: take or pick a photo, clip it to the centred square, return its path as "photo_path".
 */
public class SelectClipPicActivity extends BaseActivity implements View.OnClickListener {
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);
		// The camera app writes into this file through EXTRA_OUTPUT, so the capture's result
		// Intent is not read. Each capture overwrites the file.
		photoFile = new File(MyApplication.rootFile, "camera.jpg");
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(take, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel no result is set, and the caller then receives RESULT_CANCELED.
		if (resultCode == RESULT_OK) {
			try {
				Bitmap src;
				if (requestCode == TAKE_PHOTO) {
					src = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
				} else {
					// For a pick, the chosen image's content URI comes from the returned Intent's
					// data.
					InputStream in = getContentResolver().openInputStream(data.getData());
					src = BitmapFactory.decodeStream(in);
					in.close();
				}
				// The shorter side sets the size of the square. For example, a 4000 by 3000 image
				// gives side 3000 and offsets (500, 0), trimming 500 pixels from each end of the
				// width.
				int side = Math.min(src.getWidth(), src.getHeight());
				Bitmap clip = Bitmap.createBitmap(src, (src.getWidth() - side) / 2,
						(src.getHeight() - side) / 2, side, side);
				// The same file name is used every time, so the previous avatar is replaced.
				File out = new File(MyApplication.rootFile, "avatar.jpg");
				FileOutputStream fos = new FileOutputStream(out);
				// JPEG at quality 90 out of 100.
				clip.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
				setResult(RESULT_OK, new Intent().putExtra("photo_path", out.getAbsolutePath()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// This runs for every result, including cancel and an IOException.
		finish();
	}
}
