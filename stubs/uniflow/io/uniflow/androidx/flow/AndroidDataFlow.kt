/*
 * Stand-in for uniflow's AndroidDataFlow (io.uniflow 0.11, not served): a ViewModel whose actions run
 * one at a time, in the order they were asked for, on the main thread; each state and event an
 * action produces is published through LiveData (dataPublisher.states / dataPublisher.events).
 */
package io.uniflow.androidx.flow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.Event
import io.uniflow.core.flow.data.UIEvent
import io.uniflow.core.flow.data.UIState
import kotlin.reflect.KClass
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class DataPublisher internal constructor() {
    internal val stateData = MutableLiveData<UIState>()
    internal val eventData = MutableLiveData<Event<UIEvent>>()
    val states: LiveData<UIState> get() = stateData
    val events: LiveData<Event<UIEvent>> get() = eventData
}

abstract class AndroidDataFlow(defaultState: UIState) : ViewModel() {

    val dataPublisher = DataPublisher()

    @Volatile
    private var currentState: UIState = defaultState

    private val actions = Channel<suspend () -> Unit>(Channel.UNLIMITED)

    private val flow = ActionFlow(
        publishState = { state -> currentState = state; dataPublisher.stateData.value = state },
        publishEvent = { event -> dataPublisher.eventData.value = Event(event) }
    )

    init {
        dataPublisher.stateData.value = defaultState
        viewModelScope.launch {
            for (action in actions) action()
        }
    }

    fun getCurrentState(): UIState = currentState

    /** Queues [onAction]; it runs with the state current when its turn comes. */
    fun action(onAction: suspend ActionFlow.(UIState) -> Unit): ActionFlow {
        actions.trySend { flow.onAction(currentState) }
        return flow
    }

    /** Like [action], but runs only if the state is then a [stateClass]. */
    @Suppress("UNCHECKED_CAST")
    fun <T : UIState> actionOn(stateClass: KClass<T>, onAction: suspend ActionFlow.(T) -> Unit): ActionFlow {
        actions.trySend {
            val state = currentState
            if (stateClass.isInstance(state)) flow.onAction(state as T)
        }
        return flow
    }
}
