package app.pivo.android.meet.util.extensions

import app.pivo.android.meet.data.source.remote.retrofit.models.NetworkData
import app.pivo.android.meet.data.source.remote.retrofit.models.NetworkErrorException
import app.pivo.android.meet.util.Event
import app.pivo.android.meet.util.event.EventBus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * A flow of backend results that never throws: an exception becomes a failure. A missing network
 * also posts EventBus.networkErrorEvent.
 */
fun <T> flowSafe(block: suspend FlowCollector<NetworkData<T>>.() -> Unit): Flow<NetworkData<T>> =
    flow(block).catch { e ->
        if (e is NetworkErrorException) EventBus.networkErrorEvent.postValue(Event(true))
        emit(NetworkData.failure(e))
    }
