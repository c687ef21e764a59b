/*
 * Maps response codes to Android string resource ids through a fixed private list that is searched
 * from the start on each call. isValidErrorCode tells whether a code is listed, and
 * getCorrespondingStringResource returns the matching resource or a general unknown-error text
 * when none matches. Both compare with exact, case-sensitive string equality. Callers reach the
 * list only through these two extension functions.
 */
@file:JvmName("ErrorMessageDataKt")

package app.pivo.android.meet.data.source.remote.retrofit.models

import app.pivo.android.meet.R

/**
 * Several codes share one resource: INVALID_CREDENTIAL, INVALID_CREDENTIALS, VALIDATION_FAILED and
 * PASSWORD_INCORRECT all map to login_popup_invalidcredential_text. Codes should stay unique here,
 * because the lookup takes only the first match.
 */
private val messageList = arrayListOf(
    ErrorMessageData(
        ApiMessages.INVALID_EMAIL,
        R.string.signup_email_error_text
    ),
    ErrorMessageData(
        ApiMessages.UNIQUE_EMAIL,
        R.string.signup_popup_emailexist_text
    ),
    ErrorMessageData(
        ApiMessages.UNIQUE_USER_NAME,
        R.string.signup_popup_uniqueusername_text
    ),
    ErrorMessageData(
        ApiMessages.PASSWORD_MIN,
        R.string.signup_password_error_text
    ),
    ErrorMessageData(
        ApiMessages.INVALID_CREDENTIAL,
        R.string.login_popup_invalidcredential_text
    ),
    ErrorMessageData(
        ApiMessages.INVALID_CREDENTIALS,
        R.string.login_popup_invalidcredential_text
    ),
    ErrorMessageData(
        ApiMessages.MESSAGE_NOT_CONFIRMED,
        R.string.login_popup_verification_text
    ),
    ErrorMessageData(
        ApiMessages.VALIDATION_FAILED,
        R.string.login_popup_invalidcredential_text
    ),
    ErrorMessageData(
        ApiMessages.PASSWORD_INCORRECT,
        R.string.login_popup_invalidcredential_text
    ),
    ErrorMessageData(
        ApiMessages.MESSAGE_INTERNAL_SERVER_ERROR,
        R.string.login_popup_internalservererror_text
    ),
    ErrorMessageData(
        ApiMessages.USER_NOT_FOUND,
        R.string.login_popup_no_user_message
    ),
    ErrorMessageData(
        ApiMessages.TO_MANY_ATTEMPTS,
        R.string.login_popup_error_attempts_text
    ),
    ErrorMessageData(
        ApiMessages.NOT_VERIFIED,
        R.string.sigup_popup_confirmation_text
    ),
    ErrorMessageData(
        ApiMessages.EMAIL_ALREADY_EXIST,
        R.string.signup_popup_emailexist_text
    ),
    ErrorMessageData(
        ApiMessages.PASSWORD_RESET_EMAIL_SENT,
        R.string.login_popup_forgotpassword_text
    ),
    ErrorMessageData(
        ApiMessages.USER_REGISTERED,
        R.string.registration_success
    ),
    ErrorMessageData(
        ApiMessages.ERROR_OCCURRED,
        R.string.login_popup_internalservererror_text
    ),
    ErrorMessageData(
        ApiMessages.USER_SHOULD_TRY_SOCIAL_LOGIN,
        R.string.login_popup_try_social_login_description
    )
)

/**
 * This is true only for a listed code. "UNKNOWN" gives false, so callers can test a code before
 * looking it up.
 */
fun String.isValidErrorCode(): Boolean {
    return messageList.any { it.code == this }
}

// Falls back to a generic message for unknown codes
fun String?.getCorrespondingStringResource(): Int {
    // A null receiver never equals a non-null code, so a null receiver finds nothing and falls
    // through to the default.
    val data = messageList.firstOrNull { it.code == this }
    // "USER_NOT_FOUND" gives login_popup_no_user_message, while "user_not_found" matches nothing
    // and gives general_unknown_error_description.
    return data?.message ?: R.string.general_unknown_error_description
}
