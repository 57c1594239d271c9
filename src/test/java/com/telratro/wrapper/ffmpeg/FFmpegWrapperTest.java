/*
 * Tests the video plug-in under Robolectric. Frames are written as numbered files in the app's
 * external pictures folder, and a finished recording reaches Unity through OnFFmpegComplete. The
 * gallery and folder helpers are checked too. Encoding cases fake the device ABI through
 * Build.CPU_ABI and always restore it, since the FFmpeg library's behaviour depends on it.
 * Background results are awaited by sleeping and flushing the main looper until Unity has been
 * messaged.
 */
package com.telratro.wrapper.ffmpeg;

import static com.mireza.gangsta.editor.UnityHost.idle;
import static com.mireza.gangsta.editor.UnityHost.launchApp;
import static com.mireza.gangsta.editor.UnityHost.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        // The folder that addFrame's files are read back from.
        frames = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    @Test
    public void framesAreWrittenInOrderForTheEncoder() throws Exception {
        FFmpegWrapper.initVideoFile();
        // The bytes are stored unchanged, whatever width and height are given, as frm_1.jpg,
        // frm_2.jpg and so on, numbered from 1.
        FFmpegWrapper.addFrame(new byte[] {1, 2}, 2, 1);
        FFmpegWrapper.addFrame(new byte[] {3}, 2, 1);

        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(new File(frames, "frm_1.jpg").toPath()));
        assertArrayEquals(new byte[] {3}, Files.readAllBytes(new File(frames, "frm_2.jpg").toPath()));

        // That recording is abandoned; the next one must not pick up its frames.
        FFmpegWrapper.initVideoFile();
        FFmpegWrapper.addFrame(new byte[] {4}, 2, 1);
        // initVideoFile restarts the numbering at 1 and removes the earlier frm_2.jpg.
        assertArrayEquals(new byte[] {4}, Files.readAllBytes(new File(frames, "frm_1.jpg").toPath()));
        assertFalse(new File(frames, "frm_2.jpg").exists());
    }

    @Test
    public void failedEncodeReachesUnityAsAnEmptyPathAndTheFramesAreDeleted() throws Exception {
        // On x86 the library loads no native code; its Android ffmpeg binary then fails to run here.
        assertEquals(Collections.singletonList("Recorder.OnFFmpegComplete()"), finishRecordingOn("x86"));
        assertFalse(new File(frames, "frm_1.jpg").exists());
    }

    @Test
    public void unsupportedDeviceReachesUnityAsAnEmptyPathAndTheFramesAreDeleted() throws Exception {
        // mips stands for an unsupported device; Unity still gets an empty message and the frame
        // is still removed.
        assertEquals(Collections.singletonList("Recorder.OnFFmpegComplete()"), finishRecordingOn("mips"));
        assertFalse(new File(frames, "frm_1.jpg").exists());
    }

    /** Records one frame and finishes on a device of the given ABI; returns what Unity got. */
    private List<String> finishRecordingOn(String abi) throws Exception {
        String realAbi = Build.CPU_ABI;
        // Build.CPU_ABI is final, so it is changed by reflection and put back in finally for the
        // tests that follow.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
        try {
            FFmpegWrapper.initVideoFile();
            FFmpegWrapper.addFrame(new byte[] {1, 2}, 2, 1);
            FFmpegWrapper.finishVideoFile("Recorder");
            // The result arrives asynchronously: this polls up to 200 times 50 ms, 10 s in all,
            // running main-looper tasks each time, and stops at the first Unity message.
            for (int i = 0; i < 200 && logs(UnityPlayer.TAG).isEmpty(); i++) {
                Thread.sleep(50);
                idle();
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", realAbi);
        }
        // Returns whatever has arrived; an empty list means the wait ran out.
        return logs(UnityPlayer.TAG);
    }

    @Test
    public void finishWhileAnEncodeRunsReachesUnityAsAnEmptyPath() throws Exception {
        String realAbi = Build.CPU_ABI;
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        FFmpeg ffmpeg = FFmpeg.getInstance(activity);
        try {
            FFmpegWrapper.initVideoFile();
            FFmpegWrapper.addFrame(new byte[] {1, 2}, 2, 1);
            FFmpegWrapper.finishVideoFile("Recorder");
            // A second finish while the first is pending; only one message is expected, with an
            // empty path, because the first encode is still running its five-second script when
            // the test asserts.
            FFmpegWrapper.finishVideoFile("Recorder");
            // AsyncTasks run one at a time: once this one runs, both binaries are loaded.
            CountDownLatch loaded = new CountDownLatch(1);
            AsyncTask.execute(loaded::countDown);
            loaded.await(10, TimeUnit.SECONDS);
            // The first encode then runs a binary that works here and takes its time.
            Context context = ReflectionHelpers.getField(ffmpeg, "context");
            Files.write(new File(context.getFilesDir(), "ffmpeg").toPath(), "#!/bin/sh\nsleep 5\n".getBytes());
            // Runs the first queued main-thread task, which starts the first encode with that
            // script.
            shadowOf(Looper.getMainLooper()).runOneTask();
            // Waits up to 10 s for the script to be running, so the second finish meets a command
            // in progress.
            for (int i = 0; i < 200 && !ffmpeg.isFFmpegCommandRunning(); i++) {
                Thread.sleep(50);
            }
            // The next task handles the second finish, which finds an encode running and reports
            // an empty path.
            shadowOf(Looper.getMainLooper()).runOneTask();

            assertEquals(Collections.singletonList("Recorder.OnFFmpegComplete()"), logs(UnityPlayer.TAG));
        } finally {
            // Kills the sleeping script so that it does not outlive the test.
            ffmpeg.killRunningProcesses();
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", realAbi);
        }
    }

    @Test
    public void addedFileIsScannedAndToastShown() {
        // The path need not exist; only the scan broadcast and the toast are checked.
        FFmpegWrapper.AddFileToGallery("/sdcard/Movies/m_1.mp4", "Saved");

        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/Movies/m_1.mp4")), broadcasts.get(0).getData());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publicPicturesDirectoryIsReturned() {
        // Expects the shared Pictures folder, not the app-specific folder that holds the frames.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(),
                FFmpegWrapper.GetPublicPicturesDirectory());
    }
}
