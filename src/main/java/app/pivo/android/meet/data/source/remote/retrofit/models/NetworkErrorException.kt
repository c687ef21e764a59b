package app.pivo.android.meet.data.source.remote.retrofit.models

import java.io.IOException

/**
 * No usable network. An IOException, so OkHttp hands it to the caller of the call.
 */
class NetworkErrorException : IOException("No network connection")
