/*
 * Wraps a fragment as a no-argument function that returns its arguments Bundle, throwing instead
 * of returning null.
 */
package app.pivo.android.meet.ui.screens.call.p2pcall

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0

internal class FragmentArgumentsLambda(private val fragment: Fragment) :
        Function0<Bundle> {

    override operator fun invoke(): Bundle {
        // Arguments are read on each call, so a call made before they are set throws.
        return fragment.arguments
                ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
