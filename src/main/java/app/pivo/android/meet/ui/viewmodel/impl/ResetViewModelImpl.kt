/*
 * Backs a password reset screen. reset() turns progress on, collects the reset use case's status
 * flow on the IO dispatcher, and maps each status to either passwordChangedLiveData or
 * messageLiveData. It turns progress off once the flow ends. back() only signals navigation. Views
 * observe read-only LiveData views of the private mutable fields.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pivo.android.meet.data.source.remote.retrofit.models.MessageData
import app.pivo.android.meet.data.source.remote.retrofit.models.getCorrespondingStringResource
import app.pivo.android.meet.domains.usecase.ResetUseCase
import app.pivo.android.meet.ui.viewmodel.ResetViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ResetViewModelImpl @Inject constructor(
    private val resetUseCase: ResetUseCase
) : ViewModel(), ResetViewModel {

    private val _backLiveData = MutableLiveData<Unit>()
    private val _passwordChangedLiveData = MutableLiveData<Unit>()
    private val _messageLiveData = MutableLiveData<MessageData>()
    private val _progressLiveData = MutableLiveData<Boolean>()

    override val backLiveData: LiveData<Unit>
        get() = _backLiveData
    override val passwordChangedLiveData: LiveData<Unit>
        get() = _passwordChangedLiveData
    override val messageLiveData: LiveData<MessageData>
        get() = _messageLiveData
    override val progressLiveData: LiveData<Boolean>
        get() = _progressLiveData

    override fun back() {
        _backLiveData.postValue(Unit)
    }

    override fun reset(email: String) {
        // This is set with value rather than postValue so the spinner shows before the coroutine
        // starts, which means reset() must be called on the main thread.
        _progressLiveData.value = true
        viewModelScope.launch(Dispatchers.IO) {
            resetUseCase.reset(email).collect { status ->
                status.onData {
                    _passwordChangedLiveData.postValue(Unit)
                }.toMessageData {
                    // The server tells of the sent link by its message code alone, with no data.
                    if ((it as? MessageData.Resource)?.resource == "PASSWORD_RESET_EMAIL_SENT".getCorrespondingStringResource()) _passwordChangedLiveData.postValue(Unit)
                    else _messageLiveData.postValue(it)
                }
            }
            // This runs only after collect returns, that is once the flow has completed, so
            // progress stays on for every status the flow emits.
            _progressLiveData.postValue(false)
        }
    }
}
