/*
 * Stand-in for the Permissions library (com.nabinbhandari.android.permissions, not served): checks
 * the runtime permissions and asks Android for the missing ones through PermissionsActivity.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class Permissions {

    /** Options of the rationale and settings dialogs; this stand-in shows neither. */
    public static class Options {
    }

    static PermissionHandler pendingHandler;

    /**
     * Calls the handler's onGranted at once when every permission is held; otherwise starts
     * PermissionsActivity, which asks for the missing ones and reports to the handler.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options,
            PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        pendingHandler = handler;
        Intent intent = new Intent(context, PermissionsActivity.class)
                .putExtra(PermissionsActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
