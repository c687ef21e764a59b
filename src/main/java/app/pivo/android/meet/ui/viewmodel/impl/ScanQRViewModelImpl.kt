/*
 * Joins a meeting from a scanned QR code. startPresent() refreshes the access token if it has
 * expired, then opens an AuthQRCodeSocket with that token and turns the socket's callbacks into
 * one-shot Event LiveData for the view. On connection it posts either a casting start for the room
 * or a device-disconnected notice, depending on whether PivoProSdk reports a connected device.
 * startMeetingJob allows one launch at a time, while connected and attemptingConnection track the
 * socket attempt across callbacks. A failed refresh posts a logout through EventBus and cancels
 * the job before any socket is built.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.meet.data.source.remote.retrofit.models.MessageData
import app.pivo.android.meet.domains.usecase.RefreshTokenUseCase
import app.pivo.android.meet.ui.viewmodel.ScanQRCodeViewModel
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.Event
import app.pivo.android.meet.util.event.EventBus
import com.dalsanor.webrtclib.bean.QRCodeData
import com.dalsanor.webrtclib.socket.AuthQRCodeSocket
import com.dalsanor.webrtclib.socket.IAuthQRCode
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.launch
import timber.log.Timber

class ScanQRViewModelImpl @Inject constructor(override val db: DB, private val tokenUseCase: RefreshTokenUseCase) : ViewModel(), ScanQRCodeViewModel {

    /**
     * This flag is set by the first onConnected so that repeated callbacks within one attempt post
     * casting or disconnect only once, and it is cleared before each new socket is built.
     */
    private var connected: Boolean = false
    private var startMeetingJob: Job? = null
    private val _deviceDisconnectedLiveData = MutableLiveData<Event<Unit>>()
    private val _startCastingLiveData = MutableLiveData<Event<String>>()
    private val _scanQRCodeFailedLiveData = MutableLiveData<Event<Unit>>()
    private val _progressLiveData = MutableLiveData<Event<Boolean>>()
    private val _messageLiveData = MutableLiveData<Event<MessageData>>()
    private var attemptingConnection = AtomicBoolean(false)


    override fun startPresent(qrCode: QRCodeData) {
        // Calls made while a launch is still running are ignored, so a double scan builds only one
        // socket.
        if (startMeetingJob != null && startMeetingJob!!.isActive) {
            return
        }
        startMeetingJob = viewModelScope.launch {
            if (db.tokens.isTokenExpired()) {
                refreshToken()
            }
            // A failed refresh has cancelled this job: nothing is built with the spent token.
            ensureActive()

            _progressLiveData.postValue(Event(true))

            if (attemptingConnection.get()) {
                startMeetingJob?.cancel()
            }
            connected = false
            attemptingConnection.set(true)

            // The token is read here, after any refresh, so the socket receives the renewed token.
            val authQRCodeSocket = AuthQRCodeSocket(qrCode, db.tokens.accessToken, object : IAuthQRCode {
                override fun onConnected() {
                    Timber.e("onConnected")
                    if (!connected) {
                        val instance = PivoProSdk.getInstance()
                        if (!instance.isPivoConnected) {
                            // When the socket is connected but no device is attached, the view is
                            // told to handle the missing device instead of casting.
                            _deviceDisconnectedLiveData.postValue(Event(Unit))
                        } else {
                            // This throws if the QR code carries no roomId.
                            _startCastingLiveData.postValue(Event(qrCode.roomId!!))
                        }
                        _progressLiveData.postValue(Event(false))
                        connected = true
                    }
                    // The flag is reset in both callbacks, so a later attempt sees no pending
                    // connection.
                    attemptingConnection.set(false)
                }

                override fun onConnectionFailed() {
                    attemptingConnection.set(false)
                    _scanQRCodeFailedLiveData.postValue(Event(Unit))
                    _progressLiveData.postValue(Event(false))
                }

            })
            authQRCodeSocket.connect()
        }
    }

    override fun qrScanFailed() {
        _scanQRCodeFailedLiveData.postValue(Event(Unit))
    }

    private suspend fun refreshToken() {
        _progressLiveData.postValue(Event(true))
        // single() suspends until the flow's one status arrives, and it throws if the flow emits
        // no value or more than one.
        tokenUseCase.refreshToken().single()
                .onData { Timber.e("[REST] Token is refreshed.") }
                .toMessageData { error ->
                    EventBus.logoutLiveData.postValue(Event(true))
                    startMeetingJob?.cancel()
                }
        _progressLiveData.postValue(Event(false))
    }


    override val deviceDisconnectedLiveData: LiveData<Event<Unit>> get() = _deviceDisconnectedLiveData
    override val startCasting: LiveData<Event<String>> get() = _startCastingLiveData
    override val scanQRCodeFailedLiveData: LiveData<Event<Unit>> get() = _scanQRCodeFailedLiveData
    override val progressLiveData: LiveData<Event<Boolean>> get() = _progressLiveData
    override val messageLiveData: LiveData<Event<MessageData>> get() = _messageLiveData

}
