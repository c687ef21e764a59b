/*
 * Returns the fragment's arguments bundle on demand and throws IllegalStateException when the
 * fragment has no arguments.
 */
package app.pivo.android.meet.ui.screens.cast

import android.os.Bundle

import androidx.fragment.app.Fragment

internal class CastFragmentNavArgs(private val fragment: Fragment) : Function0<Bundle> {
    override fun invoke(): Bundle {
        return fragment.arguments
            ?: throw IllegalStateException("Fragment " + fragment + " has null arguments")
    }
}
