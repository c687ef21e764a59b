/*
 * Start screen that routes to login or scan when the injected view model signals, and holds no
 * routing logic itself. Each emission on either LiveData triggers one navigation from the splash
 * destination. The observers are tied to viewLifecycleOwner, so they stop with the view.
 */
package app.pivo.android.meet.ui.screens

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.pivo.android.meet.R
import app.pivo.android.meet.di.util.DaggerFragment
import app.pivo.android.meet.ui.viewmodel.impl.SplashViewModelImpl
import javax.inject.Inject
import timber.log.Timber

class SplashFragment : DaggerFragment(R.layout.fragment_splash) {

    @Inject
    lateinit var viewModel: SplashViewModelImpl

    private val openLoginScreenObserver = Observer<Unit> {
        findNavController().navigate(
            SplashFragmentDirections.actionSplashFragmentToLoginFragment()
        )
    }

    private val openScanScreenObserver = Observer<Unit> {
        findNavController().navigate(
            SplashFragmentDirections.actionSplashFragmentToScanFragment()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(viewModel) {
            openLoginScreenLiveData.observe(viewLifecycleOwner, openLoginScreenObserver)
            openScanScreenLiveData.observe(viewLifecycleOwner, openScanScreenObserver)
        }
    }

    /**
     * Only logs the connection state; the splash screen does not react to it.
     */
    override fun onConnected(connected: Boolean) {
        Timber.e("onConnected: $connected")
    }
}
