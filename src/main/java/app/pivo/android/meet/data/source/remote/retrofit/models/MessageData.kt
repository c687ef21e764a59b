/*
 * Either a string resource id or a throwable. onResource and onFailure run their block only for
 * the matching case and return the same object, so calls can be chained. toResultingMessage
 * resolves either case to one string and uses the generic unknown-error text when the throwable's
 * message is null.
 */
package app.pivo.android.meet.data.source.remote.retrofit.models

import android.content.Context
import androidx.annotation.StringRes
import app.pivo.android.meet.R

/**
 * What a screen shows when a call gives no data.
 */
sealed class MessageData {
    class Resource(@StringRes val resource: Int) : MessageData()
    class Failure(val throwable: Throwable) : MessageData()

    fun onResource(block: (Int) -> Unit): MessageData {
        if (this is Resource) block(resource)
        return this
    }

    fun onFailure(block: (Throwable) -> Unit): MessageData {
        if (this is Failure) block(throwable)
        return this
    }

    fun toResultingMessage(context: Context, block: (String) -> Unit) {
        block(
            when (this) {
                is Resource -> context.getString(resource)
                is Failure -> throwable.message ?: context.getString(R.string.general_unknown_error_description)
            }
        )
    }
}
