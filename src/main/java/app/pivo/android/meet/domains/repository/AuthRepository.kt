/*
 * Gathers the login, registration, reset, splash and token-refresh use cases into one repository
 * contract, and adds no members of its own.
 */
package app.pivo.android.meet.domains.repository

import app.pivo.android.meet.domains.usecase.LoginUseCase
import app.pivo.android.meet.domains.usecase.RefreshTokenUseCase
import app.pivo.android.meet.domains.usecase.RegistrationUseCase
import app.pivo.android.meet.domains.usecase.ResetUseCase
import app.pivo.android.meet.domains.usecase.SplashUseCase

interface AuthRepository: LoginUseCase, RegistrationUseCase, ResetUseCase, SplashUseCase, RefreshTokenUseCase
