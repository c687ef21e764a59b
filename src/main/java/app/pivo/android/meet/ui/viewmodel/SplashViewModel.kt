package app.pivo.android.meet.ui.viewmodel

import androidx.lifecycle.LiveData

/**
 * Tells the splash screen where to go once the gate has answered.
 */
interface SplashViewModel {
    val openLoginScreenLiveData: LiveData<Unit>
    val openScanScreenLiveData: LiveData<Unit>
}
