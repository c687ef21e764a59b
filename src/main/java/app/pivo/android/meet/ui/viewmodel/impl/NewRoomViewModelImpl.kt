/*
 * Prepares a temporary meeting room for the new-room screen and reports the outcome to the UI
 * through LiveData, with one-shot results wrapped in Event. The stored room and tokens live in DB,
 * which every method reads and writes. startMeet checks the device, refreshes an expired token,
 * asks the server whether the stored room is still valid, and then either starts with that room or
 * makes a new one. createNewRoom and createOrGetExistingTempRoom share one job slot, so only one
 * room request runs at a time. A failed token refresh cancels both jobs.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.meet.data.source.remote.retrofit.models.CreateTempRoomResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.MessageData
import app.pivo.android.meet.domains.usecase.RefreshTokenUseCase
import app.pivo.android.meet.domains.usecase.RoomUseCase
import app.pivo.android.meet.ui.screens.modeselection.model.RoomSettings
import app.pivo.android.meet.ui.viewmodel.NewRoomViewModel
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.Event
import app.pivo.android.meet.util.event.EventBus

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.launch

import timber.log.Timber

class NewRoomViewModelImpl @Inject constructor(
    private val roomUseCase: RoomUseCase,
    private val tokenUseCase: RefreshTokenUseCase,
    override val db: DB
) : ViewModel(), NewRoomViewModel {

    /**
     * Shared by createNewRoom and createOrGetExistingTempRoom. A call made while this job is
     * active is ignored.
     */
    private var getRoomJob: Job? = null
    private var startMeetingJob: Job? = null

    private val _openOnBoardingLiveData = MutableLiveData<Event<Unit>>()
    private val _meetStartedLiveData = MutableLiveData<Event<CreateTempRoomResponse>>()
    private val _progressLiveData = MutableLiveData<Event<Boolean>>()
    private val _messageLiveData = MutableLiveData<Event<MessageData>>()
    private val _deviceDisconnected = MutableLiveData<Event<Unit>>()
    private val _roomInfoLiveData = MutableLiveData<CreateTempRoomResponse>()

    /**
     * The onboarding check waits one second on IO and posts at most once, only if DB says
     * onboarding was not yet shown.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            delay(1000)
            if (!db.callOnBoardingShown()) {
                _openOnBoardingLiveData.postValue(Event(Unit))
            }
        }

        // Set with value rather than postValue, so the stored room is already present before the
        // screen observes it.
        _roomInfoLiveData.value = db.getRoomInfo()
    }

    override fun startMeet(room: CreateTempRoomResponse) {
        // Ignores repeated taps while a start is still running.
        if (startMeetingJob?.isActive == true) return

        val pivoProSdk = PivoProSdk.getInstance()
        // With no device connected, only the disconnect event is posted and no job starts.
        if (!pivoProSdk.isPivoConnected()) {
            _deviceDisconnected.postValue(Event(Unit))
            return
        }

        Timber.e("starting meet")

        startMeetingJob = viewModelScope.launch(Dispatchers.IO) {
            // If the refresh fails it cancels this job. The coroutine then stops at its next
            // suspension point, inside checkOldRoomValidity.
            if (db.getTokens().isTokenExpired()) {
                refreshToken()
            }

            // The meeting starts only with a still-valid stored room. Otherwise a new room is
            // made, and the screen starts the meeting with it when it arrives.
            val isRoomValid = checkOldRoomValidity()
            if (isRoomValid) {
                // Read again from DB because checkOldRoomValidity has just overwritten it with the
                // server's reply.
                val oldRoom = db.getRoomInfo()
                _meetStartedLiveData.postValue(Event(oldRoom))
            } else createNewRoom()
        }
    }

    override fun onBoardingFinished() {
        db.callOnBoardingShown(true)
    }

    /**
     * Always discards the stored room, unlike createOrGetExistingTempRoom.
     */
    override fun createNewRoom() {
        if (getRoomJob?.isActive == true) return
        getRoomJob = viewModelScope.launch(Dispatchers.IO) {
            if (db.getTokens().isTokenExpired()) {
                refreshToken()
            }

            _progressLiveData.postValue(Event(true))
            Timber.e("[REST] Requesting new temp room")
            // Deleted before the request, so if the request fails nothing stale stays behind, and
            // the next validity check sees an empty name and skips the server.
            db.deleteRoomInfo()
            // Progress goes off however the request ends, cancelled or thrown included.
            roomUseCase.createTempRoom().onCompletion { _progressLiveData.postValue(Event(false)) }.collect { value ->
                value.onData {
                    Timber.e("[REST] new temp room created $it")
                    db.saveRoomInfo(it)
                    // Posts what DB returns after saving, so the screen sees the same data later
                    // reads will get.
                    _roomInfoLiveData.postValue(db.getRoomInfo())
                }.toMessageData {
                    _messageLiveData.postValue(Event(it))
                }
            }
        }
    }

    /**
     * Reuses the stored room when the server still accepts it. Otherwise it runs the same request
     * as createNewRoom.
     */
    override fun createOrGetExistingTempRoom() {
        if (getRoomJob?.isActive == true) return
        getRoomJob = viewModelScope.launch(Dispatchers.IO) {
            if (db.getTokens().isTokenExpired()) {
                refreshToken()
            }

            val isRoomValid = checkOldRoomValidity()
            if (isRoomValid) {
                Timber.e("Room has already been created returning existing")
                _roomInfoLiveData.postValue(db.getRoomInfo())
                return@launch
            }

            _progressLiveData.postValue(Event(true))
            Timber.e("[REST] Requesting new temp room")
            db.deleteRoomInfo()
            // Progress goes off however the request ends, cancelled or thrown included.
            roomUseCase.createTempRoom().onCompletion { _progressLiveData.postValue(Event(false)) }.collect { value ->
                value.onData {
                    Timber.e("[REST] new temp room created $it")
                    db.saveRoomInfo(it)
                    _roomInfoLiveData.postValue(db.getRoomInfo())
                }.toMessageData {
                    _messageLiveData.postValue(Event(it))
                }
            }
        }
    }

    /**
     * An empty or null stored name returns false with no network call. Otherwise the server's
     * reply is saved over the stored room and counts as valid only if both roomName and token are
     * non-null. For example, a reply with a name but a null token is saved and returns false, so
     * the caller deletes it and creates a new room. An error reply also returns false.
     */
    private suspend fun checkOldRoomValidity(): Boolean {
        var isValid = false
        if (db.getRoomInfo().roomName.isNullOrEmpty()) return isValid

        Timber.e("[REST] Checking the room for expiration ${db.getRoomInfo().roomName}")
        // single() throws if the flow emits no value or more than one.
        roomUseCase.getToken(db.getRoomInfo().roomName!!).single().also { result ->
            result.onData {
                Timber.e("[REST] Room is still valid. $it")
                db.saveRoomInfo(it)
                isValid = it.roomName != null && it.token != null
            }.toMessageData {
                it.onFailure { e -> e.printStackTrace() }
            }
        }

        return isValid
    }

    /**
     * Shows progress while it runs and hides it again afterward. On failure it cancels whichever
     * job called it, along with the other job.
     */
    private suspend fun refreshToken() {
        Timber.e("[REST] Refreshing token")
        _progressLiveData.postValue(Event(true))

        // A failed refresh logs the user out and stops any pending room work
        tokenUseCase.refreshToken().single().onData {
        }.toMessageData {
            EventBus.logoutLiveData.postValue(Event(true))
            startMeetingJob?.cancel()
            getRoomJob?.cancel()
        }

        _progressLiveData.postValue(Event(false))
    }

    override fun saveRoomSettings(settings: RoomSettings) {
        // Written straight to DB on the calling thread, with no job and no progress event.
        db.saveRoomSettings(settings)
    }

    /**
     * Read-only views of the mutable holders above.
     */
    override val openOnBoardingLiveData: LiveData<Event<Unit>> = _openOnBoardingLiveData

    override val progressLiveData: LiveData<Event<Boolean>> = _progressLiveData

    override val meetStartedLiveData: LiveData<Event<CreateTempRoomResponse>> = _meetStartedLiveData

    override val messageLiveData: LiveData<Event<MessageData>> = _messageLiveData

    override val deviceDisconnected: LiveData<Event<Unit>> = _deviceDisconnected

    /**
     * Holds a plain value, not an Event, so every new observer receives the latest room again.
     */
    override val roomInfoLiveData: LiveData<CreateTempRoomResponse> = _roomInfoLiveData

}
