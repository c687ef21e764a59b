/*
 * Stand-in for uniflow's ActionFlow (io.uniflow 0.11, not served): the receiver of an action, which
 * sets the next state and sends events through the data flow that runs it.
 */
package io.uniflow.core.flow

import io.uniflow.core.flow.data.UIEvent
import io.uniflow.core.flow.data.UIState

class ActionFlow internal constructor(
    private val publishState: (UIState) -> Unit,
    private val publishEvent: (UIEvent) -> Unit
) {
    fun setState(state: UIState) = publishState(state)

    fun setState(build: () -> UIState) = publishState(build())

    fun sendEvent(event: UIEvent) = publishEvent(event)

    /** Sends what [build] returns; null sends nothing. */
    fun sendEvent(build: () -> UIEvent?) {
        build()?.let(publishEvent)
    }
}
