/*
 * On every draw, renders the drawable centre-cropped into an off-screen bitmap the size of the
 * view, then paints that bitmap through a shader as a circle inscribed in the view, with an
 * optional stroked ring. The bitmap and its shader are reused until the view's size changes.
 */
package com.callerix.colorcloud.upgrade.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.callerix.colorcloud.upgrade.R;

/**
 * An ImageView that draws its drawable centre-cropped to a circle, with an optional border
 * (attrs border_width, border_color).
 */
public class CircleImageView extends ImageView {
	/**
	 * Border width in pixels; 0, the default, means no ring is drawn and the image fills the whole
	 * circle.
	 */
	private int mBorderWidth;
	private int mBorderColor;
	private Bitmap mBitmap;
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The TypedArray is recycled as soon as both values are read; reading from it after that
		// is not allowed.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		if (d == null || w == 0 || h == 0) {
			return;
		}
		// A new bitmap is needed only when the view size differs. The shader is bound to one
		// bitmap, so it is replaced together with it.
		if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mBitmapPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// The drawable is drawn centre-cropped into the view-sized bitmap on every draw, so
		// animated and changed drawables show too.
		Canvas c = new Canvas(mBitmap);
		// The bitmap is reused between draws, so the previous frame is cleared to transparent
		// first; otherwise a drawable with transparent areas would show old pixels.
		c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// Drawables with no intrinsic size, such as a plain colour, report -1. The view size is
		// used instead, so such drawables just fill the view.
		int dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
		int dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
		// Taking the larger ratio makes the drawable cover both dimensions, which is a
		// centre-crop. Example: a 100×100 view with a 200×100 drawable gives scale max(0.5, 1) =
		// 1, so the drawable is 200×100 with left = (100−200)/2 = −50, and 50 px is cut from each
		// side.
		float scale = Math.max(w / (float) dw, h / (float) dh);
		int sw = Math.round(dw * scale), sh = Math.round(dh * scale);
		// The drawable's own bounds are saved and restored, so drawing here leaves them unchanged
		// for any other user of the drawable.
		Rect old = d.copyBounds();
		d.setBounds((w - sw) / 2, (h - sh) / 2, (w - sw) / 2 + sw, (h - sh) / 2 + sh);
		d.draw(c);
		d.setBounds(old);
		float radius = Math.min(w, h) / 2f;
		// The image circle is shrunk by the full border width, so the ring drawn next covers the
		// band between radius − border and radius.
		canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth, mBitmapPaint);
		if (mBorderWidth > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke is centred on its path, so a path at radius − width/2 keeps the ring inside
			// the view. Example: width 100 and border 4 give radius 50 and an image radius of 46;
			// the ring path at 48 covers 46 to 50.
			canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
