package app.pivo.android.meet.ui.viewmodel.impl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pivo.android.meet.data.source.remote.retrofit.models.Login
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginRequest
import app.pivo.android.meet.data.source.remote.retrofit.models.MessageData
import app.pivo.android.meet.data.source.remote.retrofit.models.getCorrespondingStringResource
import app.pivo.android.meet.domains.usecase.LoginUseCase
import app.pivo.android.meet.ui.viewmodel.LoginViewModel
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.mixpanel.MixpanelUtil
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Screen events are exposed read-only as LiveData. The mutable holders stay private, so only this
 * class can emit them.
 */
class LoginViewModelImpl @Inject constructor(private val useCase: LoginUseCase, private val db: DB) : ViewModel(),
    LoginViewModel {

    private val _openResetScreenLiveData = MutableLiveData<Unit>()
    override fun getOpenResetScreenLiveData(): LiveData<Unit> = _openResetScreenLiveData

    private val _openRegistrationLiveData = MutableLiveData<Unit>()
    override fun getOpenRegistrationScreenLiveData(): LiveData<Unit> = _openRegistrationLiveData

    private val _openScanScreenLiveData = MutableLiveData<Unit>()
    override fun getOpenScanScreenLiveData(): LiveData<Unit> = _openScanScreenLiveData

    /**
     * Set to true with value on the calling thread, so the login and resend methods must be called
     * on the main thread. The IO coroutine clears it with postValue once collection ends.
     */
    private val _progressLiveData = MutableLiveData<Boolean>()
    override fun getProgressLiveData(): LiveData<Boolean> = _progressLiveData

    private val _messageLiveData = MutableLiveData<MessageData>()
    override fun getMessageLiveData(): LiveData<MessageData> = _messageLiveData

    private val _backPressedLiveData = MutableLiveData<Unit>()
    override fun getBackPressedLiveData(): LiveData<Unit> = _backPressedLiveData

    private val _verificationEmailSent = MutableLiveData<Unit>()
    override fun getVerificationEmailSent(): LiveData<Unit> = _verificationEmailSent

    /**
     * Each call sends a new random deviceId instead of reusing one across attempts.
     */
    override fun login(email: String, password: String) {
        // Generate a random device ID for this request
        val deviceId = UUID.randomUUID().toString()

        // Show a progress bar
        _progressLiveData.value = true

        // In IO Thread, perform the login request
        viewModelScope.launch(Dispatchers.IO) {

            val request = LoginRequest(
                email = email, password = password,
                deviceId = deviceId, loginType = Login.EMAIL)

            // collect suspends until the flow completes, so progress is hidden only after every
            // emitted result has been handled. This runs on an IO thread, so results are posted
            // rather than set.
            useCase.login(request)
                .collect { value ->
                    // If everything is successful, open the QR code screen
                    value.onData {
                        // Record Sign-in flag with Mixpanel.
                        MixpanelUtil.getInstance().track("Sign-in")

                        // Open the QR code screen
                        _openScanScreenLiveData.postValue(Unit)
                    }.toMessageData(_messageLiveData::postValue)
                }

            // Hide progress bar
            _progressLiveData.postValue(false)
        }
    }

    /**
     * Same sequence as login, but the request carries the social id and token instead of email and
     * password, and the caller picks loginType.
     */
    override fun snsLogin(clientId: String, accessToken: String, loginType: Int) {
        // Generate a random device ID for this request
        val deviceId = UUID.randomUUID().toString()

        // Show a progress bar
        _progressLiveData.value = true

        // Login information to be sent
        val request = LoginRequest(clientId = clientId, accessToken = accessToken, deviceId = deviceId, loginType = loginType)

        // In IO Thread, perform the login request
        viewModelScope.launch(Dispatchers.IO) {

            useCase.login(request)
                .collect { value ->
                    // If everything is successful, open the QR code screen
                    value.onData {
                        // Record Sign-in flag with Mixpanel.
                        MixpanelUtil.getInstance().track("Sign-in")

                        _openScanScreenLiveData.postValue(Unit)
                    }.toMessageData(_messageLiveData::postValue)
                }

            // Hide progress bar
            _progressLiveData.postValue(false)
        }
    }

    override fun resendVerificationEmail(email: String) {
        // Show a progress bar
        _progressLiveData.value = true

        // In IO Thread, perform the resend verification request
        viewModelScope.launch(Dispatchers.IO) {
            // On success this only signals _verificationEmailSent, with no navigation.
            useCase.resendVerification(email)
                .collect { value ->
                    // If everything is successful, notify that the verification email was sent
                    value.onData {
                        _verificationEmailSent.postValue(Unit)
                    }.toMessageData {
                        // The server tells of the sent e-mail by its message code alone, with no data.
                        if ((it as? MessageData.Resource)?.resource == "MESSAGE_NOT_CONFIRMED".getCorrespondingStringResource()) _verificationEmailSent.postValue(Unit)
                        else _messageLiveData.postValue(it)
                    }
                }
            // Hide progress bar
            _progressLiveData.postValue(false)
        }
    }

    /**
     * postValue lets these run from any thread. The Unit arrives later on the main thread, and
     * several posts made before then collapse into one delivery.
     */
    override fun registration() {
        _openRegistrationLiveData.postValue(Unit)
    }

    override fun reset() {
        _openResetScreenLiveData.postValue(Unit)
    }

    override fun back() {
        _backPressedLiveData.postValue(Unit)
    }
}
