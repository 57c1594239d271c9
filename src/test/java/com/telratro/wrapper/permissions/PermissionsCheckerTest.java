/*
 * Tests the permission plug-in. askForPermission opens the system dialog through the launched
 * activity, and the host answers it. The result reaches Unity as the permission name prefixed with
 * granted or denied. Each ask is followed by idle before it is answered, since the request is read
 * as the activity's next started intent.
 */
package com.telratro.wrapper.permissions;

import static com.mireza.gangsta.editor.UnityHost.answerPermissionRequest;
import static com.mireza.gangsta.editor.UnityHost.idle;
import static com.mireza.gangsta.editor.UnityHost.launchApp;
import static com.mireza.gangsta.editor.UnityHost.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionsCheckerTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void deniedThenGrantedAnswersReachUnityAndTheGrantIsChecked() throws Exception {
        Activity activity = launchApp();
        assertFalse(PermissionsChecker.checkPermission(WRITE));

        PermissionsChecker.askForPermission(WRITE, "Perms", "OnResult");
        idle();
        // The helper returns the permission the dialog asked for, which must be WRITE.
        assertEquals(WRITE, answerPermissionRequest(activity, false));
        assertFalse(PermissionsChecker.checkPermission(WRITE));

        PermissionsChecker.askForPermission(WRITE, "Perms", "OnResult");
        idle();
        answerPermissionRequest(activity, true);
        assertTrue(PermissionsChecker.checkPermission(WRITE));

        assertEquals(Arrays.asList("Perms.OnResult(denied" + WRITE + ")", "Perms.OnResult(granted" + WRITE + ")"),
                logs(UnityPlayer.TAG));
        // No fragment may remain attached to the activity once both requests are answered.
        assertEquals(0, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void interruptedRequestIsReportedAsDenied() throws Exception {
        Activity activity = launchApp();
        PermissionsChecker.askForPermission(WRITE, "Perms", "OnResult");
        idle();
        // The system answers with no permissions and no results.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();

        // A cancelled answer with no names or results still reports the requested permission as
        // denied.
        assertEquals(Collections.singletonList("Perms.OnResult(denied" + WRITE + ")"), logs(UnityPlayer.TAG));
    }
}
