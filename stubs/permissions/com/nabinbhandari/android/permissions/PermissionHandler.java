/*
 * Stand-in for the Permissions library's result handler (com.nabinbhandari.android.permissions, not
 * served): told once whether every asked permission was granted.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    /** Every asked permission is granted. */
    public abstract void onGranted();

    /** Some were refused; they are listed. Does nothing unless overridden. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
