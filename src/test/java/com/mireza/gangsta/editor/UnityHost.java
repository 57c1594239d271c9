/*
 * Static helpers that play the Android system for Robolectric tests. They start activities from
 * the intents the code under test issued, answer permission dialogs, flush the main looper and
 * collect logged lines. An activity is found from its intent's component class name and taken to
 * the resumed state by setup. Each call therefore yields a new instance, and tests compare classes
 * rather than instances.
 */
package com.mireza.gangsta.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Android's part for the tests and the example: starts activities as the system would, and
 * reads what was logged, Unity's messages among them (tag UnityPlayer.TAG).
 */
public final class UnityHost {

    /** Starts the app from its manifest's launch intent, as Android's launcher does. */
    public static Activity launchApp() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the activity that {@code from} last asked Android to start, or returns null. */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent can be taken here only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Only explicit intents work here: getComponent() must name a class that extends Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the new activity from onCreate through to resumed, as a launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Answers the permission dialog that {@code activity} opened, as the user would, and returns
     * the permission that it asked for.
     */
    public static String answerPermissionRequest(Activity activity, boolean grant) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        // One result is sent back and names[0] is returned, so this answers requests for a single
        // permission.
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (grant) {
            // The grant is recorded in the shadow application first, so a later checkPermission
            // sees it.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result});
        // Delivers the answer as the system's permission activity would; idle then runs whatever
        // the callback posted.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        idle();
        return names[0];
    }

    /** Runs what was posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every line that the given tag logged in this test. */
    public static List<String> logs(String tag) {
        // ShadowLog gathers every Log call of the running test; only the message text is kept.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private UnityHost() {
    }
}
