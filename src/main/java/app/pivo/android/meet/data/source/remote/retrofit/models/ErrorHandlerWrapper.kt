package app.pivo.android.meet.data.source.remote.retrofit.models

import com.google.gson.annotations.SerializedName

/**
 * An error body; it carries the same msgCode key as Wrapper.
 */
data class ErrorHandlerWrapper(@SerializedName("msgCode") val messageCode: String? = null)
