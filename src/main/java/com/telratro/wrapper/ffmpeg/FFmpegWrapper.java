/*
 * Builds an MP4 video from frame images handed in from Unity, using the FFmpeg binary, and reports
 * the result to a Unity object by message. The calls are meant to come in order: initVideoFile
 * picks the output file in the public Movies folder and resets the frame count, addFrame writes
 * each frame's bytes to frm_N.jpg in the app's pictures folder, and finishVideoFile loads the
 * binary and then starts the encode. The static file, counter and unityGameObject fields are
 * shared by these calls and by the asynchronous handlers. AddFileToGallery lets Unity make the
 * finished video visible to the media scanner.
 */
package com.telratro.wrapper.ffmpeg;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FFmpegWrapper {

    private static final String TAG = "FFmpegWrapper";
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1314;

    /**
     * Output video path, set by initVideoFile and read when the encode is built and when it
     * succeeds; it stays null until initVideoFile has run.
     */
    private static File file;
    /**
     * Number of frames written since the last reset, which is also the highest frame index, since
     * addFrame numbers frames from 1.
     */
    private static int counter = 0;

    /**
     * Name of the Unity object that receives OnFFmpegComplete; while it is null, no callback is
     * sent.
     */
    private static String unityGameObject = null;

    public static void initVideoFile() {
        try
        {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            path.mkdirs();
            // The millisecond timestamp in the name gives each recording its own file instead of
            // overwriting the last one.
            file = new File(path, "m_" + System.currentTimeMillis() + ".mp4");
            // Frames left from an earlier run that was never finished are deleted before the count
            // restarts, so the encoder can't read them into this video.
            clearFiles();
            // The reset comes after clearFiles because clearFiles uses the old count as its
            // highest index.
            counter = 0;
            Log.i(TAG, "Encoder opened to file " + file.getAbsolutePath());
        }
        catch(Exception e)
        {
            Log.e(TAG, "Unable to open file and open encoder.", e);
        }
    }

    /**
     * Loading is asynchronous and the encode starts from onSuccess, so this returns before the
     * video exists; Unity learns the outcome through OnFFmpegComplete, with the path or an empty
     * string.
     */
    public static void finishVideoFile(String unityGameObject) {
        FFmpegWrapper.unityGameObject = unityGameObject;

        try {

            Log.d(TAG, "Begin load FFmpeg");
            FFmpeg ffmpeg = FFmpeg.getInstance(UnityPlayer.currentActivity);

            try {
                ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                    @Override
                    public void onStart() {
                        Log.d(TAG, "onStart load FFmpeg");
                    }

                    @Override
                    public void onFailure() {
                        Log.e(TAG, "Unable to load FFMpeg.");
                        clearFiles();
                        // On a failed load the frames are removed and Unity gets an empty path.
                        SendCallbackToUnity(null);
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "FFmpeg was loaded, execute");
                        startEncodeVideo();
                    }

                    @Override
                    public void onFinish() {
                        Log.d(TAG, "onFinish load FFmpeg");
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "Unable to load FFMpeg.", e);
                clearFiles();
                SendCallbackToUnity(null);
            }

        }
        catch(Exception e) {
            Log.e(TAG, "Unable to finalize video.", e);
            clearFiles();
        }
    }

    /**
     * Deletes frm_0.jpg through frm_<counter>.jpg, so it must run while counter still holds the
     * count of the frames to remove.
     */
    private static void clearFiles() {
        File path = UnityPlayer.currentActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        for (int i = 0; i <= counter; i++) {
            File imageFile = new File(path, "frm_"+i+".jpg");
            if (imageFile.exists()) {
                imageFile.delete();
            }
        }
    }

    private static void startEncodeVideo() {
        FFmpeg ffmpeg = FFmpeg.getInstance(UnityPlayer.currentActivity);

        // With no frames added, FFmpeg is not run and Unity receives no callback.
        if (counter != 0) {
            try {
                String path = UnityPlayer.currentActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                // The %d pattern matches the unpadded numbers addFrame uses, read in order from
                // frm_1.jpg; at 25 frames per second, 50 frames make a two-second clip.
                String[] cmd = new String[] {
                    "-f", "image2", // input is sequencial picture
                    "-i", path + "/frm_%d.jpg", // picture format
                    "-shortest",
                    "-vcodec", "libx264",
                    "-movflags", "faststart",
                    "-r", String.valueOf(25), // set output frame rate
                    "-pix_fmt", "yuv420p",
                    "-profile:v", "baseline",
                    "-level", "3.0",
                    "-preset", "slow",
                    file.getAbsolutePath()
                };

                Log.d(TAG, "Start: ffmpeg " + TextUtils.join(" ", cmd));

                // execute runs in the background; onFinish follows success or failure, so Unity
                // gets its answer before the frames are deleted.
                ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onProgress(String message) {}

                    @Override
                    public void onFailure(String message) {
                        Log.e(TAG, "Unable to save video: " + message);
                        SendCallbackToUnity(null);
                    }

                    @Override
                    public void onSuccess(String message) {
                        Log.d(TAG, "Execute complete!");
                        SendCallbackToUnity(file.getAbsolutePath());
                    }

                    @Override
                    public void onFinish() {
                        clearFiles();
                    }
                });
            } catch (FFmpegCommandAlreadyRunningException e) {
                // The frames are dropped and Unity gets an empty path.
                Log.d(TAG, "FFmpeg is already running", e);
                clearFiles();
                SendCallbackToUnity(null);
            }
        }
    }

    /**
     * A null path is sent as an empty string, which is how Unity tells failure from a finished
     * video path.
     */
    private static void SendCallbackToUnity(String path) {
        if (unityGameObject != null) {
            if (path == null) {
                path = "";
            }
            UnityPlayer.UnitySendMessage(unityGameObject, "OnFFmpegComplete", path);
        }
    }

    /**
     * counter is raised before the name is built, so the first frame is frm_1.jpg; the bytes are
     * written as given, and width and height are not read.
     */
    public static void addFrame(byte[] frame, int width, int height) {

        try {

            File path = UnityPlayer.currentActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            path.mkdirs();
            counter++;
            File imageFile = new File(path, "frm_"+counter+".jpg");
            OutputStream fOutputStream = new FileOutputStream(imageFile);
            try {
                fOutputStream.write(frame);
                fOutputStream.flush();
            } finally {
                // Closing in finally releases the file even when the write throws.
                fOutputStream.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "Unable to add frame.", e);
        }

    }


    /**
     * The scan broadcast lets the gallery index the file at the given path; the message is then
     * shown as a short toast.
     */
    public static void AddFileToGallery(String path, String message){
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        UnityPlayer.currentActivity.sendBroadcast(mediaScanIntent);

        Toast toast = Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Gives Unity the shared Pictures folder, unlike the app-specific pictures folder where frames
     * are kept.
     */
    public static String GetPublicPicturesDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }
}
