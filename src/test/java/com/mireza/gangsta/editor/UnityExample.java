/*
 * Drives one pass through every plug-in under Robolectric, printing each step and then the Unity
 * messages logged since the step before. The host helpers start activities, answer the system's
 * dialogs and read the log. Calls must therefore follow the order a device would see: a chooser is
 * answered only after its activity has started, and a permission only after the main looper has
 * run the request. There are no assertions, so only an uncaught exception makes the run fail.
 */
package com.mireza.gangsta.editor;

import static com.mireza.gangsta.editor.UnityHost.answerPermissionRequest;
import static com.mireza.gangsta.editor.UnityHost.idle;
import static com.mireza.gangsta.editor.UnityHost.launchApp;
import static com.mireza.gangsta.editor.UnityHost.logs;
import static com.mireza.gangsta.editor.UnityHost.startNext;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.telratro.wrapper.chooser.Chooser;
import com.telratro.wrapper.ffmpeg.FFmpegWrapper;
import com.telratro.wrapper.permissions.PermissionsChecker;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.telratro.wazzappssdkunity.TelratroUnitySDKActivity;

/**
 * The start: Android launches the app, then this plays the part of Unity's scripts, calling each
 * plug-in once, and of the system (picker, camera, permission dialog). It prints what Unity
 * receives. Run with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /**
     * Index into the Unity log of the first message not yet printed; say advances it so that each
     * message is printed once.
     */
    private int printed = 0;

    @Test
    public void run() throws Exception {
        TelratroUnitySDKActivity app = (TelratroUnitySDKActivity) launchApp();
        say("Launched " + UnityPlayer.currentActivity.getClass().getName() + "; " + logs("SDK_TELRATRO").get(0));

        app.LoadAd(false);
        say("LoadAd(false), isAdReady() = " + app.isAdReady());
        app.ShowAd();
        // Runs whatever ShowAd posted to the main thread before the step's messages are printed.
        idle();
        say("ShowAd()");
        app.LoadButton();
        say("LoadButton()");
        app.RunButtonAction();
        idle();
        // The last line under the advertising tag, which is the see-also action's line once idle
        // has run it.
        say("RunButtonAction(): " + logs("WazzAdvertising").get(logs("WazzAdvertising").size() - 1));
        app.SendEvent("level", "won");
        say("SendEvent(level, won): " + logs("WazzAnalytics").get(0));

        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        say("checkPermission: " + PermissionsChecker.checkPermission(permission)
                + ", shouldShowPermissionRationale: " + PermissionsChecker.shouldShowPermissionRationale(permission));
        PermissionsChecker.askForPermission(permission, "PermissionsReceiver", "OnPermission");
        idle();
        // The request is read as the activity's next started intent, so askForPermission's posted
        // work has to run first, which the idle above does.
        answerPermissionRequest(app, true);
        say("askForPermission, the user grants it; checkPermission: " + PermissionsChecker.checkPermission(permission));

        File picture = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 400x200 image that the gallery result can point to; with maxSize 100 the chooser
            // reports [100,50].
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Chooser.instance.launchGallery(app, 100);
        answerChooser(app, new Intent().setData(Uri.fromFile(picture)));
        say("launchGallery(100), a 400x200 image picked; plug-in data: " + Chooser.instance.getPluginData().length + " bytes");
        Chooser.instance.launchCamera(app, 100);
        // The camera path reads a Bitmap from the "data" extra instead of a URI, so the result
        // carries the photo itself.
        answerChooser(app, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        say("launchCamera(100), a 300x300 photo taken");

        FFmpegWrapper.initVideoFile();
        for (int i = 0; i < 3; i++) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            FFmpegWrapper.addFrame(jpeg.toByteArray(), 64, 64);
        }
        // Any Throwable from encoding is printed, so the remaining steps still run.
        try {
            FFmpegWrapper.finishVideoFile("VideoRecorder");
            say("finishVideoFile(VideoRecorder)");
        } catch (Throwable e) {
            say("finishVideoFile(VideoRecorder) needs an Android device: " + e);
        }
        // Only the broadcast intent and the toast are read back, so this file does not have to
        // exist.
        FFmpegWrapper.AddFileToGallery(new File(picture.getParent(), "m_1.mp4").getPath(), "Saved to gallery");
        say("AddFileToGallery: broadcast " + shadowOf(app.getApplication()).getBroadcastIntents().get(0)
                + ", toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        say("GetPublicPicturesDirectory() = " + FFmpegWrapper.GetPublicPicturesDirectory());
    }

    /** Answers the request of the chooser that Unity's activity started, and returns to Unity. */
    private static void answerChooser(Activity unity, Intent result) throws Exception {
        // Starts the chooser activity that launchGallery or launchCamera asked for; its onCreate
        // issues the request read on the next line.
        Activity chooser = startNext(unity);
        Intent request = shadowOf(chooser).getNextStartedActivity();
        // Delivering the result runs onActivityResult, which stores the image, messages Unity and
        // asks to return to Unity.
        shadowOf(chooser).receiveResult(request, Activity.RESULT_OK, result);
        // Starts the activity that backToUnity asked for, as the system would once the chooser
        // finishes.
        startNext(chooser);
    }

    /** Prints a step, then what Unity received since the last step. */
    private void say(String step) {
        System.out.println(step);
        List<String> messages = logs(UnityPlayer.TAG);
        for (; printed < messages.size(); printed++) {
            // Line breaks are removed, and long messages such as the base64 see-also image are cut
            // at 150 characters, with the full length shown.
            String message = messages.get(printed).replace("\n", "");
            System.out.println("  Unity <- " + (message.length() > 150
                    ? message.substring(0, 150) + "... (" + message.length() + " characters)" : message));
        }
    }
}
