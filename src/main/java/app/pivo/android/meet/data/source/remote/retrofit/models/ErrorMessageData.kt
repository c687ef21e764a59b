/*
 * Pairs a response code with the string resource id shown for it.
 */
package app.pivo.android.meet.data.source.remote.retrofit.models

data class ErrorMessageData(
    val code: String,
    val message: Int
)
