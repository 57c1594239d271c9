package com.telratro.wrapper.permissions;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class PermissionsChecker {

    private static final String TAG = "PermissionsChecker";
    private static final int REQUEST_PERMISSION_CODE = 32100;
    private static final String PERMISSION_GRANTED = "granted";
    private static final String PERMISSION_DENIED = "denied";

    private static Fragment requestFragment;

    private static String callbackGameObjectName = "";
    private static String callbackMethodName = "";

    public static boolean checkPermission(String permission) {
        int res = 0;
        // Below API 23, res stays 0, which equals PERMISSION_GRANTED, so the result is always true
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            res = UnityPlayer.currentActivity.checkSelfPermission(permission);
        }
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean shouldShowPermissionRationale(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(permission);
        } else {
            return false;
        }
    }

    /**
     * Asks for permission. Result will be sent back to unity
     * under {@code gameObjectName} {@code methodName}.
     * String of the result will be {@code PERMISSION_GRANTED}{@code permission}
     * or {@code PERMISSION_DENIED}{@code permission} if user has denied access.
     * <p>
     * <i>Note: For now we don't support second callback method for denied permission.</i>
     *
     * @param permission     - Requested permission
     * @param gameObjectName - Unity game object name belongs to script with defined method for callback
     * @param methodName     - Unity method name. Method must take one string parameter.
     */
    public static void askForPermission(final String permission, String gameObjectName, String methodName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The callback target lives in shared static fields. A later call overwrites it, so a
            // pending result goes to the newest target.
            PermissionsChecker.callbackGameObjectName = gameObjectName;
            PermissionsChecker.callbackMethodName = methodName;

            try {
                final FragmentManager fm = UnityPlayer.currentActivity.getFragmentManager();
                // A fragment with no view hosts the request because the result arrives in its
                // onRequestPermissionsResult. The request starts in onStart, after the fragment is
                // attached. Android re-creates a fragment from its class and arguments, so it is a
                // public static class.
                requestFragment = new RequestFragment();
                Bundle arguments = new Bundle();
                arguments.putString("permission", permission);
                requestFragment.setArguments(arguments);
                FragmentTransaction transaction = fm.beginTransaction();
                // Container id 0 adds the fragment without placing it in any view.
                transaction.add(0, requestFragment);
                transaction.commit();

            } catch (Exception e) {
                // No message reaches Unity on this path.
                Log.e(TAG, "Unable to start request for permission");
            }
        } else {
            // Below API 23, permissions are granted at install, so success is reported at once.
            Log.i(TAG, PERMISSION_GRANTED + permission);
            UnityPlayer.UnitySendMessage(gameObjectName, methodName, PERMISSION_GRANTED + permission);
        }
    }

    public static class RequestFragment extends Fragment {
        @Override
        public void onStart() {
            super.onStart();
            final String permissionName = getArguments().getString("permission");
            @SuppressWarnings("SpellCheckingInspection") final String[] permissionsList = new String[]{permissionName};
            Log.i(TAG, "fragment start " + permissionsList[0]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsList, REQUEST_PERMISSION_CODE);
            }
        }

        @SuppressWarnings("NullableProblems")
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

            Log.i(TAG, "onRequestPermissionsResult");
            if (requestCode == REQUEST_PERMISSION_CODE) {
                // An empty grantResults array is reported as denied.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Log.i(TAG, PERMISSION_GRANTED + permissions[0]);
                    // Prefix and permission are joined with no separator, e.g.
                    // "granted" + "android.permission.CAMERA" gives
                    // "grantedandroid.permission.CAMERA".
                    UnityPlayer.UnitySendMessage(PermissionsChecker.callbackGameObjectName, PermissionsChecker.callbackMethodName, PERMISSION_GRANTED + permissions[0]);
                } else {
                    // An interrupted request has no permissions either; the asked one is named.
                    final String permissionName = getArguments().getString("permission");
                    Log.i(TAG, PERMISSION_DENIED + permissionName);
                    UnityPlayer.UnitySendMessage(PermissionsChecker.callbackGameObjectName, PermissionsChecker.callbackMethodName, PERMISSION_DENIED + permissionName);
                }

                // The fragment removes itself after answering. Each call adds a new
                // one.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(this);
                transaction.commit();
            }
        }
    }
}
