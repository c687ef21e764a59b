/*
 * Picks the screen that follows the splash. For each value the gate flow emits, it waits two
 * seconds off the main thread, then posts one of two LiveData events: the scan screen if
 * SplashUseCase has a token, the login screen if not.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.pivo.android.meet.domains.usecase.GateUseCase
import app.pivo.android.meet.domains.usecase.SplashUseCase
import app.pivo.android.meet.ui.viewmodel.SplashViewModel

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class SplashViewModelImpl @Inject constructor(
    private val useCase: SplashUseCase,
    private val gateUseCase: GateUseCase
) : ViewModel(), SplashViewModel {
    override val openLoginScreenLiveData = MutableLiveData<Unit>()
    override val openScanScreenLiveData = MutableLiveData<Unit>()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            gateUseCase.gate().collect {
                // Each emission gets its own child coroutine, so the collection goes on during the
                // delay and several emissions can each post an event; postValue is needed because
                // this runs on the IO dispatcher.
                viewModelScope.launch(Dispatchers.IO) {
                    delay(2000)
                    if (useCase.hasToken())
                        openScanScreenLiveData.postValue(Unit)
                    else
                        openLoginScreenLiveData.postValue(Unit)
                }
            }
        }
    }
}
