/*
 * Creates the three Retrofit API proxies as singletons. AuthApi and PivoMeetApi use the
 * unqualified Retrofit, whose client attaches the stored access token and refreshes it on a 401.
 * GateApi uses the GATE Retrofit, which has a fixed base URL and sends no token.
 */
package app.pivo.android.meet.di.modules

import app.pivo.android.meet.data.source.remote.retrofit.api.AuthApi
import app.pivo.android.meet.data.source.remote.retrofit.api.GateApi
import app.pivo.android.meet.data.source.remote.retrofit.api.PivoMeetApi
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.create

@Module
class ApiModule {

    @Singleton
    @Provides
    fun provideAuthApi(retrofit: Retrofit): AuthApi = retrofit.create<AuthApi>()

    @Singleton
    @Provides
    fun providePivoMeetApi(retrofit: Retrofit): PivoMeetApi = retrofit.create<PivoMeetApi>()

    @Singleton
    @Provides
    fun provideGateApi(@Named("GATE") retrofit: Retrofit): GateApi = retrofit.create<GateApi>()

}
