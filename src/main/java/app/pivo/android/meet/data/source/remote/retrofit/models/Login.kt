/*
 * Codes for three sign-in methods, changeable only inside Login.
 */
package app.pivo.android.meet.data.source.remote.retrofit.models

object Login {
    var EMAIL = 0x01
        private set
    var FACEBOOK = 0x02
        private set
    var GOOGLE = 0x03
        private set
}
