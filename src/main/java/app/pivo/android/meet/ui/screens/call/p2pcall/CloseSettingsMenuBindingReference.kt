/*
 * Exposes a P2PCallFragment's binding as a bound mutable property reference, where get and set
 * forward to the fragment held as receiver.
 */
package app.pivo.android.meet.ui.screens.call.p2pcall

import app.pivo.android.meet.databinding.FragmentP2pCallBinding
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class CloseSettingsMenuBindingReference(
    fr: P2PCallFragment) :
    MutablePropertyReference0Impl(
        fr,
        P2PCallFragment::class.java,
        "binding",
        "getBinding()Lapp/pivo/android/meet/databinding/FragmentP2pCallBinding;",
        0
    ) {
    /**
     * The unchecked cast throws for any value that is not a FragmentP2pCallBinding.
     */
    override fun set(value: Any?) {
        (receiver as P2PCallFragment).binding = value as FragmentP2pCallBinding
    }

    override fun get(): Any? {
        return (receiver as P2PCallFragment).binding
    }
}
