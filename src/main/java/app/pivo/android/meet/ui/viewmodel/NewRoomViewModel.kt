/*
 * Defines the room-creation contract: the screen calls createOrGetExistingTempRoom or
 * createNewRoom, observes room info, progress and messages, saves RoomSettings and calls startMeet
 * with a CreateTempRoomResponse, the same type meetStartedLiveData carries.
 */
package app.pivo.android.meet.ui.viewmodel

import androidx.lifecycle.LiveData
import app.pivo.android.meet.data.source.remote.retrofit.models.CreateTempRoomResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.MessageData
import app.pivo.android.meet.ui.screens.modeselection.model.RoomSettings
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.Event

interface NewRoomViewModel {
    /**
     * Holds the room value bare, while the other streams wrap their values in Event.
     */
    val roomInfoLiveData: LiveData<CreateTempRoomResponse>

    val db: DB

    val progressLiveData: LiveData<Event<Boolean>>
    val messageLiveData: LiveData<Event<MessageData>>

    val meetStartedLiveData: LiveData<Event<CreateTempRoomResponse>>
    val openOnBoardingLiveData: LiveData<Event<Unit>>
    val deviceDisconnected: LiveData<Event<Unit>>

    fun onBoardingFinished()

    fun createOrGetExistingTempRoom()
    fun createNewRoom()

    fun saveRoomSettings(settings: RoomSettings)

    fun startMeet(room: CreateTempRoomResponse)
}
