/*
 * Swaps the gallery picker for a camera capture and reads the photo from the result's "data"
 * extra; scaling and reporting to Unity are inherited.
 */
package com.telratro.wrapper.chooser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Asks the camera app for a photo; the result is handled as the gallery's.
 */
public class ChooserCameraActivity extends ChooserGalleryActivity {

	@Override
	protected Intent createRequest() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	@Override
	protected Bitmap readImage(Intent data) {
		return data.getParcelableExtra("data");
	}
}
