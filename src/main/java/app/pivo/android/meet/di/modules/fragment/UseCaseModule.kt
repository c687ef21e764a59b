/*
 * Maps each use-case interface onto a repository, so each repository type must implement every
 * use-case interface bound to it: AuthRepository backs five, while GateRepository and
 * PivoMeetRepository back one each. None of the repositories is bound here, so they must come from
 * an ancestor component.
 */
package app.pivo.android.meet.di.modules.fragment

import app.pivo.android.meet.di.scopes.FragmentScope
import app.pivo.android.meet.domains.repository.AuthRepository
import app.pivo.android.meet.domains.repository.GateRepository
import app.pivo.android.meet.domains.repository.PivoMeetRepository
import app.pivo.android.meet.domains.usecase.GateUseCase
import app.pivo.android.meet.domains.usecase.LoginUseCase
import app.pivo.android.meet.domains.usecase.RefreshTokenUseCase
import app.pivo.android.meet.domains.usecase.RegistrationUseCase
import app.pivo.android.meet.domains.usecase.ResetUseCase
import app.pivo.android.meet.domains.usecase.RoomUseCase
import app.pivo.android.meet.domains.usecase.SplashUseCase

import dagger.Binds
import dagger.Module

@Module
interface UseCaseModule {

    @FragmentScope
    @Binds
    fun getGateUseCase(repository: GateRepository): GateUseCase

    /**
     * Each scoped binding caches its own reference per fragment subcomponent, so the five
     * AuthRepository-backed use cases share one object only if AuthRepository is itself bound to a
     * single instance higher up.
     */
    @FragmentScope
    @Binds
    fun getLoginUseCase(repository: AuthRepository): LoginUseCase

    @FragmentScope
    @Binds
    fun getRegistrationUseCase(repository: AuthRepository): RegistrationUseCase

    @FragmentScope
    @Binds
    fun getResetUseCase(respository: AuthRepository): ResetUseCase

    @FragmentScope
    @Binds
    fun getSplashUSeCase(repository: AuthRepository): SplashUseCase

    @FragmentScope
    @Binds
    fun getRefreshTokenUseCase(repository: AuthRepository): RefreshTokenUseCase

    @FragmentScope
    @Binds
    fun getCreateRoomUseCase(repository: PivoMeetRepository): RoomUseCase

}
