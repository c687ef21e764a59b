/*
 * Request body holding only the email, which Gson writes under the key email.
 */
package app.pivo.android.meet.data.source.remote.retrofit.models

import com.google.gson.annotations.SerializedName

data class ResetRequest(@SerializedName("email") val email: String)
