/*
 * Binds each repository interface to its implementation class, so injecting an interface yields
 * its impl. With @ActivityScope, a graph of that scope holds one instance of each, shared by
 * everything injected from that graph.
 */
package app.pivo.android.meet.di.modules

import app.pivo.android.meet.di.scopes.ActivityScope
import app.pivo.android.meet.domains.repository.AuthRepository
import app.pivo.android.meet.domains.repository.GateRepository
import app.pivo.android.meet.domains.repository.PivoMeetRepository
import app.pivo.android.meet.domains.repository.impl.AuthRepositoryImpl
import app.pivo.android.meet.domains.repository.impl.GateRepositoryImpl
import app.pivo.android.meet.domains.repository.impl.PivoMeetRepositoryImpl
import dagger.Binds
import dagger.Module

@Module
interface RepositoryModule {

    @Binds
    @ActivityScope
    fun getPivoMeetRepository(impl: PivoMeetRepositoryImpl): PivoMeetRepository

    @Binds
    @ActivityScope
    fun getAuthRepository(impl: AuthRepositoryImpl): AuthRepository

    @Binds
    @ActivityScope
    fun getGateRepository(impl: GateRepositoryImpl): GateRepository

}
