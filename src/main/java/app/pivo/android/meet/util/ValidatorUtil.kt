package app.pivo.android.meet.util

import android.util.Patterns

object ValidatorUtil {
    /**
     * The shortest password the sign-up form accepts (the server answers PASSWORD_MIN below it).
     */
    const val PASSWORD_MIN_LENGTH = 8

    fun validateEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun validatePassword(password: String): Boolean = password.length >= PASSWORD_MIN_LENGTH
}
