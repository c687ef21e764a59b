/*
 * Holds the response codes that the lookup in ErrorMessageDataKt matches, by exact string
 * equality, to string resources shown to the user.
 */
package app.pivo.android.meet.data.source.remote.retrofit.models

/**
 * Each value equals its own constant name, so a code compared case-sensitively must match that
 * name exactly.
 */
object ApiMessages {

    const val VALIDATION_FAILED = "VALIDATION_FAILED"
    const val INVALID_EMAIL = "INVALID_EMAIL"
    const val UNIQUE_EMAIL = "UNIQUE_EMAIL"
    const val UNIQUE_USER_NAME = "UNIQUE_USER_NAME"
    const val PASSWORD_MIN = "PASSWORD_MIN"
    const val INVALID_CREDENTIAL = "INVALID_CREDENTIAL"
    /**
     * Both spellings map to the same login text in the lookup list, so either one shows the same
     * message.
     */
    const val INVALID_CREDENTIALS = "INVALID_CREDENTIALS"
    const val MESSAGE_NOT_CONFIRMED = "MESSAGE_NOT_CONFIRMED"
    const val PASSWORD_INCORRECT = "PASSWORD_INCORRECT"
    const val TO_MANY_ATTEMPTS = "TO_MANY_ATTEMPTS"
    const val MESSAGE_INTERNAL_SERVER_ERROR = "MESSAGE_INTERNAL_SERVER_ERROR"
    const val USER_NOT_FOUND = "USER_NOT_FOUND"
    const val NOT_VERIFIED = "NOT_VERIFIED"
    const val EMAIL_ALREADY_EXIST = "EMAIL_ALREADY_EXIST"
    const val USER_REGISTERED = "USER_REGISTERED"
    const val PASSWORD_RESET_EMAIL_SENT = "PASSWORD_RESET_EMAIL_SENT"
    const val ERROR_OCCURRED = "ERROR_OCCURRED"
    const val USER_SHOULD_TRY_SOCIAL_LOGIN = "USER_SHOULD_TRY_SOCIAL_LOGIN"
}
