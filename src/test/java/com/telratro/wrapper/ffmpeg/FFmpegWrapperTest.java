package com.telratro.wrapper.ffmpeg;

import static com.mireza.gangsta.editor.UnityHost.idle;
import static com.mireza.gangsta.editor.UnityHost.launchApp;
import static com.mireza.gangsta.editor.UnityHost.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FFmpegWrapperTest {

    private Activity activity;
    private File frames;

    @Before
    public void launch() throws Exception {
        activity = launchApp();
        frames = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    @Test
    public void framesAreWrittenInOrderForTheEncoder() throws Exception {
        FFmpegWrapper.initVideoFile();
        FFmpegWrapper.addFrame(new byte[] {1, 2}, 2, 1);
        FFmpegWrapper.addFrame(new byte[] {3}, 2, 1);

        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(new File(frames, "frm_1.jpg").toPath()));
        assertArrayEquals(new byte[] {3}, Files.readAllBytes(new File(frames, "frm_2.jpg").toPath()));
    }

    @Test
    public void failedEncodeReachesUnityAsAnEmptyPathAndTheFramesAreDeleted() throws Exception {
        // On x86 the library loads no native code; its Android ffmpeg binary then fails to run here.
        String abi = Build.CPU_ABI;
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        try {
            FFmpegWrapper.initVideoFile();
            FFmpegWrapper.addFrame(new byte[] {1, 2}, 2, 1);
            FFmpegWrapper.finishVideoFile("Recorder");
            for (int i = 0; i < 200 && logs(UnityPlayer.TAG).isEmpty(); i++) {
                Thread.sleep(50);
                idle();
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
        }
        assertEquals(Collections.singletonList("Recorder.OnFFmpegComplete()"), logs(UnityPlayer.TAG));
        assertFalse(new File(frames, "frm_1.jpg").exists());
    }

    @Test
    public void addedFileIsScannedAndToastShown() {
        FFmpegWrapper.AddFileToGallery("/sdcard/Movies/m_1.mp4", "Saved");

        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/Movies/m_1.mp4")), broadcasts.get(0).getData());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publicPicturesDirectoryIsReturned() {
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(),
                FFmpegWrapper.GetPublicPicturesDirectory());
    }
}
