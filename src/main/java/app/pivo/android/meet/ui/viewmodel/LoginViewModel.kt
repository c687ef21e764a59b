package app.pivo.android.meet.ui.viewmodel

import androidx.lifecycle.LiveData
import app.pivo.android.meet.data.source.remote.retrofit.models.MessageData

/**
 * These streams are plain LiveData rather than Event-wrapped, so each new observer receives the
 * last value again.
 */
interface LoginViewModel {
    val progressLiveData: LiveData<Boolean>
    val messageLiveData: LiveData<MessageData>
    val backPressedLiveData: LiveData<Unit>
    val verificationEmailSent: LiveData<Unit>
    val openRegistrationScreenViewModel: LiveData<Unit>
    val openResetScreenLiveData: LiveData<Unit>
    val openScanScreenLiveData: LiveData<Unit>

    fun registration()
    fun reset()
    fun login(email: String, password: String)
    /**
     * clientId and accessToken may be null, and loginType is a bare Int.
     */
    fun snsLogin(
        clientId: String?,
        accessToken: String?,
        loginType: Int
    )

    fun resendVerificationEmail(email: String)

    fun back()
}
