/*
 * Data, Resource and Failure are the three cases, and the companion factories return them typed as
 * the sealed base. onData runs its block only for Data and returns the receiver. toMessageData
 * passes Resource and Failure on as the matching MessageData and calls nothing for Data.
 */
package app.pivo.android.meet.data.source.remote.retrofit.models

import androidx.annotation.StringRes

/**
 * One result of a backend call: the data, a message (a string resource) or a failure.
 */
sealed class NetworkData<T> {
    class Data<T>(val value: T) : NetworkData<T>()
    class Resource<T>(@StringRes val resource: Int) : NetworkData<T>()
    class Failure<T>(val throwable: Throwable) : NetworkData<T>()

    fun onData(block: (T) -> Unit): NetworkData<T> {
        if (this is Data) block(value)
        return this
    }

    fun toMessageData(block: (MessageData) -> Unit) {
        when (this) {
            is Resource -> block(MessageData.Resource(resource))
            is Failure -> block(MessageData.Failure(throwable))
            is Data -> Unit
        }
    }

    companion object {
        fun <T> data(value: T): NetworkData<T> = Data(value)
        fun <T> resource(@StringRes res: Int): NetworkData<T> = Resource(res)
        fun <T> failure(throwable: Throwable): NetworkData<T> = Failure(throwable)
    }
}
