/*
 * Stand-in for uniflow's data types (io.uniflow 0.11, not served): a screen state, a one-shot
 * event, and the wrapper that hands an event out once.
 */
package io.uniflow.core.flow.data

open class UIState

open class UIEvent

class Event<out T>(private val content: T) {
    private var taken = false

    /** The content the first time, null after that. */
    @Synchronized
    fun take(): T? = if (taken) null else content.also { taken = true }
}
