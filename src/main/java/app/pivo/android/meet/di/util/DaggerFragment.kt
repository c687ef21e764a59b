package app.pivo.android.meet.di.util

import android.content.Context
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.pivo.android.meet.util.Util

import dagger.android.support.AndroidSupportInjection

/**
 * A screen injected through its activity. It hears whether the network is up each time it
 * resumes, and when back is pressed on the first screen of the back stack.
 */
abstract class DaggerFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (NavHostFragment.findNavController(this@DaggerFragment).previousBackStackEntry == null) {
                    onCloseApp()
                } else {
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        onConnected(Util.isInternetAvailable(requireContext()))
    }

    abstract fun onConnected(connected: Boolean)

    open fun onCloseApp() {
        requireActivity().finish()
    }
}
