/*
 * Sends the user to another app: it starts the app when the package manager has a launch intent
 * for it, and otherwise opens the app's store listing, first through the market scheme and then as
 * a web page.
 */
package app.pivo.android.meet.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

object AppOpener {
    /**
     * Opens the app if it is installed, else its page in the store.
     */
    fun openApp(packageName: String, activity: Activity) {
        val launch = activity.packageManager.getLaunchIntentForPackage(packageName)
        if (launch != null) {
            activity.startActivity(launch)
            return
        }
        // With no store app, nothing handles the market scheme, so the web page is opened instead.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }
}
