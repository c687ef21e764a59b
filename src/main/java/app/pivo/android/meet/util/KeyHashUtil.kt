package app.pivo.android.meet.util

import android.app.Activity
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log

import java.security.MessageDigest

object KeyHashUtil {
    /**
     * Logs the key hash (Base64 of the SHA-1 of each signing certificate) that Facebook login
     * needs registered. A build without signatures logs nothing.
     */
    @Suppress("DEPRECATION")
    fun printHashKey(activity: Activity) {
        try {
            val info = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_SIGNATURES)
            info.signatures?.forEach {
                val md = MessageDigest.getInstance("SHA")
                md.update(it.toByteArray())
                Log.i("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP))
            }
        } catch (e: Exception) {
            Log.e("KeyHash", "printHashKey()", e)
        }
    }
}
