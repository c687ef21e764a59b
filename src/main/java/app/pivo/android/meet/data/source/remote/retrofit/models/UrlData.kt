/*
 * Pairs a url with a version string, which Gson reads from the keys url and version.
 */
package app.pivo.android.meet.data.source.remote.retrofit.models

import com.google.gson.annotations.SerializedName

data class UrlData(
    @SerializedName("url") val url: String,
    @SerializedName("version") val version: String
)
