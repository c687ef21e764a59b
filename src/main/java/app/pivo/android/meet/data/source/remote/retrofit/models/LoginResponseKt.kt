/*
 * Unwraps login results from a Wrapper, asserting with !! that data is present, and for user or
 * tokens the nested field too. Any missing part throws NullPointerException.
 */
@file:JvmName("LoginResponseKt")

package app.pivo.android.meet.data.source.remote.retrofit.models

fun Wrapper<LoginResponse.LoginData>.extractUserData(): LoginResponse.User {
    return this.data!!.user!!
}

fun Wrapper<LoginResponse.LoginData>.extractTokensLoginData(): LoginResponse.Tokens {
    return this.data!!.tokens!!
}

fun Wrapper<LoginResponse.LoginData>.extractLoginData(): LoginResponse.LoginData {
    return this.data!!
}

fun Wrapper<LoginResponse.Tokens>.extractTokensTokens(): LoginResponse.Tokens {
    return this.data!!
}
