/*
 * Reports whether the app currently holds a permission, by comparing
 * ContextCompat.checkSelfPermission for the stored context with PERMISSION_GRANTED.
 */
package app.pivo.android.meet.util

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

class PermissionUtil(private val context: Context) {

    fun isPermissionGranted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED

}
