/*
 * Starts one request for an image and waits for its result. readImage then reads the image, and
 * the longer side is scaled down to Chooser.instance.maxSize. The image is stored in
 * Chooser.instance as JPEG bytes, and Unity gets its size, or OnImageCancelled. Subclasses
 * override only createRequest and readImage, so the whole result path is shared. After any result
 * the activity hands control back through backToUnity and finishes.
 */
package com.telratro.wrapper.chooser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Asks Android for an image, hands it to Unity through Chooser and returns to Unity.
 */
public class ChooserGalleryActivity extends Activity {

	/**
	 * Results that carry another request code are passed to super and otherwise ignored.
	 */
	protected static final int REQUEST_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asked only once: a re-created activity is still waiting for the same result.
		if (savedInstanceState == null) {
			startActivityForResult(createRequest(), REQUEST_IMAGE);
		}
	}

	protected Intent createRequest() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Reads the image that the result hands back, or returns null.
	 */
	protected Bitmap readImage(Intent data) throws Exception {
		InputStream stream = getContentResolver().openInputStream(data.getData());
		try {
			return BitmapFactory.decodeStream(stream);
		} finally {
			stream.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_IMAGE) {
			return;
		}
		// Stays null on cancel, on a missing result, on a read error, or when BitmapFactory cannot
		// decode the stream; every one of these reaches Unity as OnImageCancelled.
		Bitmap image = null;
		if (resultCode == RESULT_OK && data != null) {
			try {
				image = readImage(data);
			} catch (Exception e) {
				Log.e(Chooser.TAG, "Unable to read the image.", e);
			}
		}
		if (image == null) {
			Chooser.sendMessageToKoiObject("OnImageCancelled", "");
		} else {
			image = scaleDown(image, Chooser.instance.maxSize);
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			// Quality 90 JPEG; Unity's message carries only the width and height, for example
			// [100,50], while the bytes are kept as plug-in data.
			image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
			Chooser.instance.setPluginData(jpeg.toByteArray());
			Chooser.sendMessageToKoiObject("OnImageChosen", new JSONArray().put(image.getWidth()).put(image.getHeight()));
		}
		Chooser.instance.backToUnity(this);
		finish();
	}

	/**
	 * Keeps the aspect, so that neither side exceeds maxSize.
	 */
	static Bitmap scaleDown(Bitmap image, int maxSize) {
		int longest = Math.max(image.getWidth(), image.getHeight());
		if (longest <= maxSize) {
			return image;
		}
		// Example: 400x200 with maxSize 100 gives longest 400, width round(400*100/400)=100 and
		// height round(200*100/400)=50; Math.max keeps a very thin side from rounding to 0.
		int width = Math.max(1, Math.round(image.getWidth() * (float) maxSize / longest));
		int height = Math.max(1, Math.round(image.getHeight() * (float) maxSize / longest));
		return Bitmap.createScaledBitmap(image, width, height, true);
	}
}
