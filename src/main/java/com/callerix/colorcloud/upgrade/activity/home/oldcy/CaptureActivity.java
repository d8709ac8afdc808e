/*
 * Runs a camera preview on a SurfaceView and tries to decode a code from every preview frame until
 * one succeeds. The camera is opened in onResume and released in onPause. surfaceCreated restarts
 * the preview only while a camera is held. On the first decoded frame, the callback is removed and
 * the preview stopped before the result is returned.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.tools.UIs;

import java.io.IOException;

/**
 * 扫码界面: decodes camera preview frames (NV21) with zxing and returns the text as extra "RESULT".
 */
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * One reader is reused for every frame and reset after each attempt.
	 */
	private MultiFormatReader multiFormatReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);
		holder = ((SurfaceView) findViewById(R.id.surfaceview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// If opening fails, for example because the camera is held elsewhere, the screen shows
			// a toast and closes without starting a preview.
			camera = Camera.open();
		} catch (RuntimeException e) {
			UIs.showToast(this, "无法打开相机！", 0);
			finish();
			return;
		}
		startPreview();
	}

	private void startPreview() {
		try {
			// An IOException here is only logged, and the callback and preview are still started
			// afterwards.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The whole frame is the crop: left and top are 0, width and height equal the preview
		// size, and there is no mirroring.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width,
				size.height, false);
		Result result;
		try {
			// A frame with no readable code throws ReaderException and is skipped, and the next
			// frame tries again.
			result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;
		} finally {
			// reset sits in finally, so it runs after both a hit and a miss, and decodeWithState
			// starts each frame from a clean state.
			multiFormatReader.reset();
		}
		// The callback is cleared first so that no further frames arrive while the activity
		// finishes.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		setResult(RESULT_OK, new Intent().putExtra("RESULT", result.getText()));
		finish();
	}

	// The surface may not exist yet in onResume, so the preview is restarted once it does.
	@Override
	public void surfaceCreated(SurfaceHolder h) {
		if (camera != null) {
			camera.stopPreview();
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// camera is null after a failed open, so the release is skipped. Setting it to null
		// afterwards tells surfaceCreated that no camera is held.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
