/*
 * A Runnable that switches the PivoProSdk singleton's tracking to none.
 */
package app.pivo.android.meet.ui.screens.cast

import app.pivo.android.appsdk.PivoProSdk

internal object SetTrackingToNone: Runnable {
    override fun run() {
        PivoProSdk.getInstance().setTrackingToNone()
    }
}
