/*
 * Declares a synchronous check for whether a token is held.
 */
package app.pivo.android.meet.domains.usecase

interface SplashUseCase {
    fun hasToken(): Boolean
}
