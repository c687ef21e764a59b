/*
 * Builds the HTTP stack: three OkHttp clients and three Retrofit instances over them, sharing one
 * Gson and one logging interceptor. The unqualified Retrofit uses the PRIVATE client, which adds
 * the stored access token and has an authenticator. The PUBLIC Retrofit is used by that
 * authenticator to refresh tokens. The GATE Retrofit has a fixed base URL and no host rewriting.
 * The host and the tokens are read from DB on each request, so values saved there apply to the
 * next call without rebuilding any client.
 */
package app.pivo.android.meet.di.modules

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.pivo.android.meet.data.source.remote.retrofit.api.AuthApi
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.NetworkErrorException
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.Event
import app.pivo.android.meet.util.event.EventBus
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.readystatesoftware.chuck.ChuckInterceptor
import dagger.Module
import dagger.Provides
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create

@Suppress("unused")
@Module
class NetworkModule {
    /**
     * One instance is shared by all three clients, so its level governs the logging of every call.
     */
    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        // BASIC logs each request and response line only, so the tokens in headers and bodies stay
        // out of the device log.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        return loggingInterceptor
    }

    @Provides
    @Singleton
    fun provideGson(): Gson {
        val builder = GsonBuilder()
        // Pretty printing only changes how Gson writes request bodies; it has no effect on parsing
        // responses.
        builder.setPrettyPrinting()
        return builder.create()
    }

    /**
     * This is the unqualified String binding. It is read once, when the singleton is created, so
     * later host changes reach requests only through HostSelectionInterceptor.
     */
    @Provides
    @Singleton
    fun provideBaseUrl(db: DB): String {
        return db.gate().apiHost
    }


    /**
     * The unqualified Retrofit. ApiModule builds AuthApi and PivoMeetApi on it, so their calls
     * carry the stored token and go through the authenticator.
     */
    @Provides
    @Singleton
    fun provideRetrofitAuth(
        baseUrl: String,
        @Named("PRIVATE") client: OkHttpClient,
        gson: Gson
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * The authenticator uses this Retrofit for the refresh call. Its client has no authenticator,
     * so a 401 on the refresh comes back as a response instead of re-entering authenticate.
     */
    @Provides
    @Singleton
    @Named("PUBLIC")
    fun provideRetrofit(
        baseUrl: String,
        @Named("PUBLIC") client: OkHttpClient,
        gson: Gson
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
    @Provides
    @Singleton
    @Named("PUBLIC")
    fun providePublicClient(
        context: Context,
        loggingInterceptor: HttpLoggingInterceptor,
        db: DB
    ): OkHttpClient {
        // Interceptors run in the order they are added: host rewrite, Chuck, connectivity check,
        // then logging. A failed connectivity check throws before the logging interceptor sees the
        // request.
        return OkHttpClient.Builder()
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .connectTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(HostSelectionInterceptor(db))
            .addInterceptor(ChuckInterceptor(context))
            .addInterceptor(NetworkConnectionInterceptor(context))
            .addInterceptor(loggingInterceptor)
            .build()
    }

    @Provides
    @Singleton
    @Named("GATE")
    fun provideGateRetrofit(
        @Named("GATE") client: OkHttpClient,
        gson: Gson
    ): Retrofit {
        // Not rewritten. The system property gate.url points it elsewhere (this machine in runs and
        // tests). Retrofit requires the trailing slash for relative endpoint paths.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("gate.url") ?: "https://api-gateway.example/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    @Provides
    @Singleton
    @Named("GATE")
    fun provideGateClient(
        context: Context,
        loggingInterceptor: HttpLoggingInterceptor
    ): OkHttpClient {
        // Same timeouts and interceptors as the public client, but with no host rewriting, so gate
        // calls always go to the gate base URL.
        return OkHttpClient.Builder()
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .connectTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(ChuckInterceptor(context))
            .addInterceptor(NetworkConnectionInterceptor(context))
            .addInterceptor(loggingInterceptor)
            .build()
    }

    @Provides
    @Singleton
    @Named("PRIVATE")
    fun provideClientPrivate(
        context: Context,
        loggingInterceptor: HttpLoggingInterceptor,
        authenticator: Authenticator,
        db: DB
    ): OkHttpClient {
        // No timeouts are set here, so OkHttp's default timeouts apply to the private client.
        return OkHttpClient.Builder()
            .addInterceptor(HostSelectionInterceptor(db))
            .addInterceptor(ChuckInterceptor(context))
            .addInterceptor(NetworkConnectionInterceptor(context))
            .addInterceptor { chain ->
                val original = chain.request()
                // The token is read from DB on each request, so a token saved by the authenticator
                // is used by the next call. The stored value is sent as is, with no scheme prefix.
                val builder = original.newBuilder()
                    .removeHeader("Authorization")
                    .addHeader("Authorization", db.getTokens().accessToken.toString())
                    .removeHeader("user-agent")
                    .addHeader("user-agent", "Android")
                    .method(original.method, original.body)
                val request = builder.build()
                chain.proceed(request)
            }
            .authenticator(authenticator)
            .build()
    }

    @Provides
    @Singleton
    fun provideAuthenticator(
        @Named("PUBLIC") retrofit: Retrofit,
        db: DB
    ): Authenticator {
        return object : Authenticator {
            // One 401 at a time: a request that failed with a token that another has since replaced
            // is retried with the stored one instead of refreshing with a spent refresh token.
            @Synchronized
            override fun authenticate(route: Route?, response: Response): Request? {
                // No stored tokens means there is no session: post a logout event and stop.
                if (db.getTokens().isEmpty()) {
                    EventBus.logoutLiveData.postValue(Event<Boolean>(true))
                    return null // give up, the request fails with the 401
                }
                // Refresh only when the failing request carried the token that is still stored.
                // Example: requests X and Y are both sent with token A and both get a 401. X takes
                // the lock, refreshes to B and retries with B. Y then finds B stored, which
                // differs from A, so it skips the refresh and retries with B. A challenge other
                // than 401 goes straight to the retry.
                if (response.code == 401 && response.request.header("Authorization") == db.getTokens().accessToken.toString()) {
                    // The refresh runs synchronously on OkHttp's calling thread while the lock is
                    // held, using the refresh url and version from the gate data.
                    val api = retrofit.create<AuthApi>()
                    val res = api.refresh(
                        db.gate().refreshToken.url, db.gate().refreshToken.version, db.getTokens()
                    ).execute()
                    // A 401 from the refresh means the refresh token was rejected, so the stored
                    // tokens are replaced with an empty Tokens and a logout event is posted.
                    if (res.code() == 401) {
                        db.saveTokens(LoginResponse.Tokens())
                        EventBus.logoutLiveData.postValue(Event<Boolean>(true))
                        return null // give up, the request fails with the 401
                    }
                    // A failed refresh or a missing body keeps the stored tokens and gives up.
                    db.saveTokens(
                        res.body()?.data ?: return null
                    )
                }

                return response.request.newBuilder()
                    .removeHeader("Authorization")
                    .addHeader("Authorization", db.getTokens().accessToken.toString())
                    .build()  // retry with the current access token
            }
        }
    }

    class HostSelectionInterceptor(private val db: DB) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val apiHost = db.gate().apiHost
            var request = chain.request()
            try {
                val url = URL(request.url.toString())
                val host = "${url.protocol}://${url.authority}"
                request = request.newBuilder()
                    .url(request.url.toString().replace(host, apiHost))
                    .build()
            } catch (ignored: MalformedURLException) {
            }
            return chain.proceed(request)
        }
    }

    /**
     * Fails a call before it is sent when the device reports no usable network, by throwing
     * NetworkErrorException inside the chain.
     */
    class NetworkConnectionInterceptor(val context: Context) : Interceptor {

        private fun isConnected(): Boolean {
            val cm =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val networkCapabilities = cm?.getNetworkCapabilities(cm.activeNetwork)
                networkCapabilities?.run {
                    when {
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                        else -> false
                    }
                } ?: false
            } else {
                @Suppress("DEPRECATION")
                cm?.activeNetworkInfo?.run {
                    when (type) {
                        ConnectivityManager.TYPE_WIFI -> true
                        ConnectivityManager.TYPE_MOBILE -> true
                        else -> false
                    }
                } ?: false
            }
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            if (!isConnected()) {
                throw NetworkErrorException()
            }

            val original = chain.request()
            val request = original.newBuilder()
                .build()
            return chain.proceed(request)
        }
    }
}
