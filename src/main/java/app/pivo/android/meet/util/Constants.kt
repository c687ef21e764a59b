/*
 * Holds app-wide constants: Google client IDs, redirect, socket and help-center URLs, socket
 * namespaces, key names and a build flag.
 */
package app.pivo.android.meet.util

object Constants {
    private const val YOUVR_GOOGLE_CLIENT_ID =  "<google-client-id-1>"
    private const val EMVR_GOOGLE_CLIENT_ID = "<google-client-id-2>"
    /**
     * Unlike the other values, GOOGLE_CLIENT_ID is a var, so any code can reassign it at runtime.
     */
    var GOOGLE_CLIENT_ID = "<google-client-id-3>"

    const val REDIRECT_URL = "https://redirect.example"
    const val SOCKET_URL = "https://socket-server.example"

    const val PIVO_PLUS_PACKAGE_NAME = "app.pivo.android.capture"
    const val CAST_HELP_CENTER_URL = "https://help.example/articles/Getting-Started-with-Cast-Mode"
    const val CALL_HELP_CENTER_URL = "https://help.example/articles/Getting-Started-with-Call-Mode"

    const val MEET_NAMESPACE = "/meet"
    const val CAST_NAMESPACE = "/cast"


    const val KEY_SN_TOKEN = "access_token"
    const val KEY_CLIENT_ID = "id"

    const val prod = false
}
