/*
 * Creates a new Handler each time it is invoked, bound to the calling thread's Looper.
 */
package app.pivo.android.meet.ui.screens.cast

import android.os.Handler

internal object CastFragmentHandler: Function0<Handler> {
    override fun invoke(): Handler = Handler()
}
