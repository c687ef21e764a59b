package app.pivo.android.meet.data.source.remote.retrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The backend's envelope: the payload in data, a message code in msgCode.
 */
data class Wrapper<T>(
    @SerializedName("data") val data: T? = null,
    @SerializedName("msgCode") val msgCode: String? = null
)

fun Wrapper<*>.hasErrorCode(): Boolean = !msgCode.isNullOrEmpty()

fun <T> Wrapper<T>.unwrap(): T = data!!
