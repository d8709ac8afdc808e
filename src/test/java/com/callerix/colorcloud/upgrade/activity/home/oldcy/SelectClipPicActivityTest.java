/*
 * Drives SelectClipPicActivity under Robolectric by clicking its buttons, reading the activity it
 * asks to start for a result, feeding a result back, and checking what the screen hands its
 * caller. In the camera case a real PNG is written to the output Uri the activity supplied, so the
 * activity's own cropping runs on a known 60 by 90 image.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.R;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** A photo taken with the camera comes back as a centred square; cancel and back return nothing. */
public class SelectClipPicActivityTest extends AppTestBase {

	@Test
	public void takenPhotoIsClippedToSquare() throws IOException {
		SelectClipPicActivity pic = start(SelectClipPicActivity.class);
		pic.findViewById(R.id.btn_take_photo).performClick();
		Intent take = shadowOf(pic).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		Uri out = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The file has to exist before receiveResult, because the returned photo_path is only
		// checked after the result is delivered.
		ImageIO.write(new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
		shadowOf(pic).receiveResult(take, Activity.RESULT_OK, null);

		assertTrue(pic.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pic).getResultCode());
		BufferedImage square = ImageIO.read(new File(shadowOf(pic).getResultIntent().getStringExtra("photo_path")));
		// A 60 by 90 input gives a 60 by 60 square, so the shorter side sets the edge.
		assertEquals(60, square.getWidth());
		assertEquals(60, square.getHeight());
	}

	@Test
	public void cancelOrBackFromGalleryReturnsNothing() {
		SelectClipPicActivity pic = start(SelectClipPicActivity.class);
		pic.findViewById(R.id.btn_cancel).performClick();
		assertTrue(pic.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pic).getResultCode());

		// This is a fresh activity, because the first one has already finished.
		pic = start(SelectClipPicActivity.class);
		pic.findViewById(R.id.btn_pick_photo).performClick();
		// The gallery request is answered with RESULT_CANCELED and no data, which must finish the
		// screen without a result intent.
		shadowOf(pic).receiveResult(shadowOf(pic).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(pic.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pic).getResultCode());
		assertNull(shadowOf(pic).getResultIntent());
	}
}
