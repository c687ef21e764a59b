package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.TrackingEvent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.isActive
import timber.log.Timber

internal class TrackingEventCollector(
    private val channel : ReceiveChannel<TrackingEvent>,
    private val viewModel: P2PCallViewModelImpl
){

    /**
     * Handles tracking events one at a time, in the order received, until the scope is no longer
     * active. A failure on one event is logged and does not stop the loop.
     */
    suspend fun collect(scope: CoroutineScope) {
        while (scope.isActive) {
            Timber.e("Listening for TrackingEvents")
            try {
                val event = channel.receive()
                viewModel.observeTrackingEvents(event)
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
