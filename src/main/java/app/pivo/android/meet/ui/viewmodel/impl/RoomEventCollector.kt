package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.RoomEvent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.isActive
import timber.log.Timber

internal class RoomEventCollector(
    private val channel : ReceiveChannel<RoomEvent>,
    private val viewModel: P2PCallViewModelImpl
){

    /**
     * Handles events one at a time, in the order received, until the scope is no longer active. A
     * failure while handling one event is logged and the loop goes on to the next receive.
     */
    suspend fun collect(scope: CoroutineScope) {
        while (scope.isActive) {
            Timber.e("Listening for RoomEvents")
            try {
                val event = channel.receive()
                viewModel.observeRoomEvents(event)
            } catch (e : CancellationException) {
                Timber.e("Cannot receive(), Receiving coroutine has been canceled")
            } catch (e : ClosedReceiveChannelException) {
                Timber.e("Cannot receive(), Channel has been closed")
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }
    }
}
