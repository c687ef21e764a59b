/*
 * Runs registration for the screen and reports through LiveData. register raises progress, then
 * collects the use case's flow on an IO coroutine in viewModelScope. Each result can post a
 * success signal and a message, and progress drops once collection ends. Observers get only
 * read-only views of the private holders.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pivo.android.meet.data.source.remote.retrofit.models.MessageData
import app.pivo.android.meet.domains.usecase.RegistrationUseCase
import app.pivo.android.meet.ui.viewmodel.RegistrationViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class RegistrationViewModelImpl @Inject constructor(
    private val registrationUseCase: RegistrationUseCase
) : ViewModel(), RegistrationViewModel {

    private var _registrationLiveData = MutableLiveData<Unit>()
    override val registeredLiveData: LiveData<Unit> get() = _registrationLiveData

    private val _backLiveData = MutableLiveData<Unit>()
    override val backLiveData: LiveData<Unit> get() = _backLiveData

    private var _progressLiveData = MutableLiveData<Boolean>()
    override val progressLiveData: LiveData<Boolean> get() = _progressLiveData

    private val _messageLiveData = MutableLiveData<MessageData>()
    override val messageLiveData: LiveData<MessageData> get() = _messageLiveData

    override fun register(firstName: String, lastName: String, email: String, password: String) {
        // Setting value directly needs the main thread, so register must be called from it; this
        // shows progress before the coroutine starts.
        _progressLiveData.value = true
        viewModelScope.launch(Dispatchers.IO) {
            registrationUseCase
                .registration(UUID.randomUUID().toString(), firstName, lastName, email, password, listOf("pivo"))
                .collect {
                    it.onData {
                        _registrationLiveData.postValue(Unit)
                    }.toMessageData(_messageLiveData::postValue)
                }
            // postValue is used because this runs on the IO dispatcher, after the flow finishes.
            _progressLiveData.postValue(false)
        }

    }

    override fun back() {
        // The event is a bare Unit, so observers react to each post and read no data from it.
        _backLiveData.postValue(Unit)
    }



}
