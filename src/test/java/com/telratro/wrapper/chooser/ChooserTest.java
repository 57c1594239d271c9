/*
 * Checks the chooser's round trip under Robolectric. Unity's activity starts the chooser activity,
 * and its request is answered as a picker or camera app would answer it. The test then checks the
 * Unity message, the stored JPEG bytes and the return to Unity's activity class. Each test starts
 * from a freshly launched app.
 */
package com.telratro.wrapper.chooser;

import static com.mireza.gangsta.editor.UnityHost.launchApp;
import static com.mireza.gangsta.editor.UnityHost.logs;
import static com.mireza.gangsta.editor.UnityHost.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooserTest {

    private Activity unity;

    @Before
    public void launch() throws Exception {
        unity = launchApp();
        // Resets the static Chooser.instance before each test; the cancel test expects no stored
        // data.
        Chooser.instance.cleanUp();
    }

    /** Opens the chooser's activity and answers its request as the picker or camera app would. */
    private Activity choose(String expectedAction, int resultCode, Intent result) throws Exception {
        Activity chooser = startNext(unity);
        Intent request = shadowOf(chooser).getNextStartedActivity();
        // ACTION_PICK for the gallery, ACTION_IMAGE_CAPTURE for the camera.
        assertEquals(expectedAction, request.getAction());
        shadowOf(chooser).receiveResult(request, resultCode, result);
        // onActivityResult must finish the chooser for every result, cancelled ones included.
        assertTrue(chooser.isFinishing());
        return chooser;
    }

    @Test
    public void pickedImageIsScaledDownAndHandedToUnity() throws Exception {
        File picked = new File(unity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Chooser.instance.launchGallery(unity, 100);
        // 400x200 with maxSize 100: both sides scale by 100/400, giving 100x50.
        Activity gallery = choose(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The message carries only the size as a JSON array; the pixels are checked by decoding
        // the stored JPEG.
        assertEquals(Collections.singletonList("ChooserGameObject.OnImageChosen([100,50])"), logs(UnityPlayer.TAG));
        byte[] data = Chooser.instance.getPluginData();
        Bitmap stored = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(100, stored.getWidth());
        assertEquals(50, stored.getHeight());
        // Only classes are compared, since startNext builds a new activity from the intent that
        // backToUnity issued.
        assertSame(unity.getClass(), startNext(gallery).getClass());
    }

    @Test
    public void cameraPhotoIsScaledDownAndHandedToUnity() throws Exception {
        Chooser.instance.launchCamera(unity, 100);
        // 300x300 is square, so both sides become 100.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        Activity camera = choose(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, photo);

        assertEquals(Collections.singletonList("ChooserGameObject.OnImageChosen([100,100])"), logs(UnityPlayer.TAG));
        assertSame(unity.getClass(), startNext(camera).getClass());
    }

    @Test
    public void cancelledChoiceStoresNothingAndReturnsToUnity() throws Exception {
        Chooser.instance.launchGallery(unity, 100);
        // A null result with RESULT_CANCELED must still finish the chooser and send
        // OnImageCancelled with an empty message.
        Activity gallery = choose(Intent.ACTION_PICK, Activity.RESULT_CANCELED, null);

        assertEquals(Collections.singletonList("ChooserGameObject.OnImageCancelled()"), logs(UnityPlayer.TAG));
        assertNull(Chooser.instance.getPluginData());
        assertSame(unity.getClass(), startNext(gallery).getClass());
    }
}
