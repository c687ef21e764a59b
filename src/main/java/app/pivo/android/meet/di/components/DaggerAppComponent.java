/*
 * Builds and wires the app's object graph with Dagger in three tiers: a root component, a
 * MainActivity subcomponent and one short-lived subcomponent per fragment injection. The root
 * holds single-instance providers for the network clients, Retrofit instances, APIs and the DB
 * instance. The MainActivity subcomponent holds the repositories and a dispatching injector that
 * maps the activity and fourteen fragment classes to their factories. Control starts at
 * Factory.create, which builds the root and runs initialize. inject(App) then hands App an
 * injector that knows only MainActivity. Injecting MainActivity creates the activity subcomponent,
 * and each later fragment injection builds a fresh fragment subcomponent that reads the outer
 * providers through its enclosing instances.
 */
package app.pivo.android.meet.di.components;

import android.content.Context;

import app.pivo.android.meet.MainActivity;
import app.pivo.android.meet.MainActivity_MembersInjector;
import app.pivo.android.meet.app.App;
import app.pivo.android.meet.data.source.remote.retrofit.api.AuthApi;
import app.pivo.android.meet.data.source.remote.retrofit.api.GateApi;
import app.pivo.android.meet.data.source.remote.retrofit.api.PivoMeetApi;
import app.pivo.android.meet.di.modules.ApiModule;
import app.pivo.android.meet.di.modules.ApiModule_ProvideAuthApiFactory;
import app.pivo.android.meet.di.modules.ApiModule_ProvideGateApiFactory;
import app.pivo.android.meet.di.modules.ApiModule_ProvidePivoMeetApiFactory;
import app.pivo.android.meet.di.modules.DatabaseModule;
import app.pivo.android.meet.di.modules.DatabaseModule_ProvideSharedDBFactory;
import app.pivo.android.meet.di.modules.NetworkModule;
import app.pivo.android.meet.di.modules.NetworkModule_ProvideAuthenticatorFactory;
import app.pivo.android.meet.di.modules.NetworkModule_ProvideBaseUrlFactory;
import app.pivo.android.meet.di.modules.NetworkModule_ProvideClientPrivateFactory;
import app.pivo.android.meet.di.modules.NetworkModule_ProvideGateClientFactory;
import app.pivo.android.meet.di.modules.NetworkModule_ProvideGateRetrofitFactory;
import app.pivo.android.meet.di.modules.NetworkModule_ProvideGsonFactory;
import app.pivo.android.meet.di.modules.NetworkModule_ProvideLoggingInterceptorFactory;
import app.pivo.android.meet.di.modules.NetworkModule_ProvidePublicClientFactory;
import app.pivo.android.meet.di.modules.NetworkModule_ProvideRetrofitAuthFactory;
import app.pivo.android.meet.di.modules.NetworkModule_ProvideRetrofitFactory;
import app.pivo.android.meet.di.modules.TrackingControllerModule;
import app.pivo.android.meet.di.modules.TrackingControllerModule_ProvideTrackingManagerFactory;
import app.pivo.android.meet.di.modules.activity.ActivityModule_ContributeMainActivity;
import app.pivo.android.meet.di.modules.fragment.FragmentModule_ContributeCastScreen;
import app.pivo.android.meet.di.modules.fragment.FragmentModule_ContributeConnectScreen;
import app.pivo.android.meet.di.modules.fragment.FragmentModule_ContributeLoginScreen;
import app.pivo.android.meet.di.modules.fragment.FragmentModule_ContributeModeSelectionScreen;
import app.pivo.android.meet.di.modules.fragment.FragmentModule_ContributeOnBoardPage;
import app.pivo.android.meet.di.modules.fragment.FragmentModule_ContributeOnBoardScreen;
import app.pivo.android.meet.di.modules.fragment.FragmentModule_ContributeRegistrationScreen;
import app.pivo.android.meet.di.modules.fragment.FragmentModule_ContributeChangePasswordScreen;
import app.pivo.android.meet.di.modules.fragment.FragmentModule_ContributeResetScreen;
import app.pivo.android.meet.di.modules.fragment.FragmentModule_ContributeScanQRScreen;
import app.pivo.android.meet.di.modules.fragment.FragmentModule_ContributeScanScreen;
import app.pivo.android.meet.di.modules.fragment.FragmentModule_ContributeSplashScreen;
import app.pivo.android.meet.di.modules.fragment.FragmentModule_ContributeTwilioCallScreen;
import app.pivo.android.meet.di.modules.fragment.FragmentModule_ContributeTwilioScree;
import app.pivo.android.meet.di.modules.fragment.VideoCallModule;
import app.pivo.android.meet.di.modules.fragment.VideoCallModule_ProvidePivoMeetFactory;
import app.pivo.android.meet.di.modules.fragment.VideoCallModule_ProvideRoomManagetFactory;
import app.pivo.android.meet.di.modules.fragment.VideoCallModule_ProvideVideoClientFactory;
import app.pivo.android.meet.di.modules.fragment.VideoCallModule_ProvidesAudioDeviceSelectorFactory;
import app.pivo.android.meet.di.modules.fragment.VideoCallModule_ProvidesP2PParticipantManagerFactory;
import app.pivo.android.meet.di.modules.fragment.VideoCallModule_ProvidesPermissionUtilFactory;
import app.pivo.android.meet.di.util.DaggerActivity_MembersInjector;
import app.pivo.android.meet.domains.repository.AuthRepository;
import app.pivo.android.meet.domains.repository.GateRepository;
import app.pivo.android.meet.domains.repository.PivoMeetRepository;
import app.pivo.android.meet.domains.repository.impl.AuthRepositoryImpl;
import app.pivo.android.meet.domains.repository.impl.AuthRepositoryImpl_Factory;
import app.pivo.android.meet.domains.repository.impl.GateRepositoryImpl;
import app.pivo.android.meet.domains.repository.impl.GateRepositoryImpl_Factory;
import app.pivo.android.meet.domains.repository.impl.PivoMeetRepositoryImpl;
import app.pivo.android.meet.domains.repository.impl.PivoMeetRepositoryImpl_Factory;
import app.pivo.android.meet.domains.usecase.GateUseCase;
import app.pivo.android.meet.domains.usecase.RoomUseCase;
import app.pivo.android.meet.domains.usecase.SplashUseCase;
import app.pivo.android.meet.ui.screens.SplashFragment;
import app.pivo.android.meet.ui.screens.SplashFragment_MembersInjector;
import app.pivo.android.meet.ui.screens.auth.ChangePasswordScreen;
import app.pivo.android.meet.ui.screens.auth.ChangePasswordScreen_MembersInjector;
import app.pivo.android.meet.ui.screens.auth.LoginFragment;
import app.pivo.android.meet.ui.screens.auth.LoginFragment_MembersInjector;
import app.pivo.android.meet.ui.screens.auth.RegistrationFragment;
import app.pivo.android.meet.ui.screens.auth.RegistrationFragment_MembersInjector;
import app.pivo.android.meet.ui.screens.auth.ResetFragment;
import app.pivo.android.meet.ui.screens.auth.ResetFragment_MembersInjector;
import app.pivo.android.meet.ui.screens.call.p2pcall.P2PCallFragment;
import app.pivo.android.meet.ui.screens.call.p2pcall.P2PCallFragment_MembersInjector;
import app.pivo.android.meet.ui.screens.cast.CastFragment;
import app.pivo.android.meet.ui.screens.cast.CastFragment_MembersInjector;
import app.pivo.android.meet.ui.screens.modeselection.CallRoomMakerFragment;
import app.pivo.android.meet.ui.screens.modeselection.CallRoomMakerFragment_MembersInjector;
import app.pivo.android.meet.ui.screens.modeselection.ConnectFragment;
import app.pivo.android.meet.ui.screens.modeselection.ConnectFragment_MembersInjector;
import app.pivo.android.meet.ui.screens.modeselection.ModeSelectionFragment;
import app.pivo.android.meet.ui.screens.modeselection.ModeSelectionFragment_MembersInjector;
import app.pivo.android.meet.ui.screens.modeselection.ScanQRCodeFragment;
import app.pivo.android.meet.ui.screens.modeselection.ScanQRCodeFragment_MembersInjector;
import app.pivo.android.meet.ui.screens.onboarding.OnBoardPage;
import app.pivo.android.meet.ui.screens.onboarding.OnBoardScreen;
import app.pivo.android.meet.ui.screens.scan.ScanFragment;
import app.pivo.android.meet.ui.screens.scan.ScanFragment_MembersInjector;
import app.pivo.android.meet.ui.viewmodel.CastViewModel;
import app.pivo.android.meet.ui.viewmodel.ChangePasswordViewModel;
import app.pivo.android.meet.ui.viewmodel.ConnectViewModel;
import app.pivo.android.meet.ui.viewmodel.LoginViewModel;
import app.pivo.android.meet.ui.viewmodel.MainViewModel;
import app.pivo.android.meet.ui.viewmodel.ModeSelectionViewModel;
import app.pivo.android.meet.ui.viewmodel.NewRoomViewModel;
import app.pivo.android.meet.ui.viewmodel.RegistrationViewModel;
import app.pivo.android.meet.ui.viewmodel.ResetViewModel;
import app.pivo.android.meet.ui.viewmodel.ScanQRCodeViewModel;
import app.pivo.android.meet.ui.viewmodel.ScanViewModel;
import app.pivo.android.meet.ui.viewmodel.impl.CastViewModelImpl;
import app.pivo.android.meet.ui.viewmodel.impl.CastViewModelImpl_Factory;
import app.pivo.android.meet.ui.viewmodel.impl.ChangeViewModelImpl_Factory;
import app.pivo.android.meet.ui.viewmodel.impl.ConnectViewModelImpl;
import app.pivo.android.meet.ui.viewmodel.impl.ConnectViewModelImpl_Factory;
import app.pivo.android.meet.ui.viewmodel.impl.LoginViewModelImpl;
import app.pivo.android.meet.ui.viewmodel.impl.LoginViewModelImpl_Factory;
import app.pivo.android.meet.ui.viewmodel.impl.MainViewModelImpl_Factory;
import app.pivo.android.meet.ui.viewmodel.impl.ModeSelectionViewModelImpl;
import app.pivo.android.meet.ui.viewmodel.impl.ModeSelectionViewModelImpl_Factory;
import app.pivo.android.meet.ui.viewmodel.impl.NewRoomViewModelImpl;
import app.pivo.android.meet.ui.viewmodel.impl.NewRoomViewModelImpl_Factory;
import app.pivo.android.meet.ui.viewmodel.impl.P2PCallViewModelImpl;
import app.pivo.android.meet.ui.viewmodel.impl.RegistrationViewModelImpl;
import app.pivo.android.meet.ui.viewmodel.impl.RegistrationViewModelImpl_Factory;
import app.pivo.android.meet.ui.viewmodel.impl.ResetViewModelImpl;
import app.pivo.android.meet.ui.viewmodel.impl.ResetViewModelImpl_Factory;
import app.pivo.android.meet.ui.viewmodel.impl.ScanQRViewModelImpl;
import app.pivo.android.meet.ui.viewmodel.impl.ScanQRViewModelImpl_Factory;
import app.pivo.android.meet.ui.viewmodel.impl.ScanViewModelImpl;
import app.pivo.android.meet.ui.viewmodel.impl.ScanViewModelImpl_Factory;
import app.pivo.android.meet.ui.viewmodel.impl.SplashViewModelImpl;
import app.pivo.android.meet.util.DB;
import app.pivo.android.meet.util.PermissionUtil;
import app.pivo.android.meet.util.tracking.TrackingManager;
import app.pivo.android.meet.videosdk.P2PCallManager;
import app.pivo.android.meet.videosdk.VideoClient;
import app.pivo.android.meet.videosdk.participant.P2PParticipantManager;

import com.dalsanor.webrtclib.CallManager;
import com.google.gson.Gson;
import com.twilio.audioswitch.AudioSwitch;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * DaggerAppComponent contains all dependencies used in an application
 * It also contains the subcomponents for the main activity and its fragments
 */
@SuppressWarnings("unchecked")
public final class DaggerAppComponent implements AppComponent {
    /**
     * Memoized once per component. NetworkModule computes it from the DB instance, and both
     * Retrofit builders that take a base URL (public and auth) read this same string.
     */
    private Provider<String> provideBaseUrlProvider;
    /**
     * One instance per component. It is read by the base URL, the public and private clients, the
     * authenticator, all three repositories and several view models, and it is also injected
     * directly into MainActivity, ModeSelectionFragment and P2PCallFragment.
     */
    private Provider<DB> provideSharedDBProvider;
    /**
     * One interceptor instance, shared by all three OkHttp clients (public, private and gate).
     */
    private Provider<HttpLoggingInterceptor> provideLoggingInterceptorProvider;
    /**
     * The only client built with the authenticator. provideRetrofitAuthProvider uses it, and that
     * Retrofit backs both AuthApi and the third API.
     */
    private Provider<OkHttpClient> provideClientPrivateProvider;
    /**
     * One Gson instance, passed to all three Retrofit builders so they convert JSON the same way.
     */
    private Provider<Gson> provideGsonProvider;
    /**
     * Built from the auth Retrofit. AuthRepositoryImpl is its only consumer in this component.
     */
    private Provider<AuthApi> provideAuthApiProvider;
    /**
     * Not memoized: each get returns a new MainActivitySubcomponentFactory. That factory has no
     * fields, so separate instances behave identically.
     */
    private Provider<ActivityModule_ContributeMainActivity.MainActivitySubcomponent.Factory> mainActivitySubcomponentFactoryProvider;
    /**
     * Built from the same auth Retrofit as AuthApi, so its calls also go through the private
     * client and its authenticator.
     */
    private Provider<PivoMeetApi> providePivoMeetApiProvider;
    /**
     * Kept as a plain field next to contextProvider because getTrackingManager reads the context
     * directly instead of going through a provider.
     */
    private final Context context;
    /**
     * Assigned as a side effect inside the DB provider expression in initialize. Every later
     * provider that needs a Context reads this field, including the fragment subcomponents.
     */
    private Provider<Context> contextProvider;
    /**
     * Its inputs are the public Retrofit and the DB instance, and the private client is its only
     * consumer.
     */
    private Provider<Authenticator> provideAuthenticatorProvider;
    /**
     * Client without the authenticator. Only provideRetrofitProvider uses it, and that Retrofit in
     * turn feeds the authenticator.
     */
    private Provider<OkHttpClient> providePublicClientProvider;
    /**
     * Retrofit over the public client. In this component its only consumer is the authenticator.
     */
    private Provider<Retrofit> provideRetrofitProvider;
    /**
     * Retrofit over the private client and the base URL. AuthApi and the third API are both
     * created from it.
     */
    private Provider<Retrofit> provideRetrofitAuthProvider;
    /**
     * Built only from the context and the logging interceptor. Unlike the other two clients it
     * receives neither the DB instance nor the authenticator.
     */
    private Provider<OkHttpClient> provideGateClientProvider;
    /**
     * Unlike the other two Retrofit builders, this one gets no base URL provider. Whatever address
     * it uses is decided inside NetworkModule.
     */
    private Provider<Retrofit> provideGateRetrofitProvider;
    /**
     * Only GateRepositoryImpl consumes it.
     */
    private Provider<GateApi> provideGateApiProvider;

    /**
     * Runs only through Factory.create. The context field is set before initialize is called.
     * DoubleCheck defers every object's creation to its first get, so building the component here
     * creates no clients, APIs or DB instance.
     */
    private DaggerAppComponent(DatabaseModule databaseModuleParam,
                               NetworkModule networkModuleParam, ApiModule apiModuleParam, Context contextParam) {

        this.context = contextParam;

        initialize(databaseModuleParam, networkModuleParam, apiModuleParam, contextParam);
    }

    /**
     * Each call returns a new Factory, and each create call builds an independent graph. Two
     * components made this way share no singletons, so the app must keep and reuse the one it
     * injects with.
     */
    public static AppComponent.Factory factory() {
        return new Factory();
    }

    /**
     * initialize the application-level providers
     */
    private void initialize(final DatabaseModule databaseModuleParam, final NetworkModule networkModuleParam,
                            final ApiModule apiModuleParam, final Context contextParam) {
        // Anonymous provider that constructs a new factory on every get. The App-level injector
        // map holds this provider, and so does the activity-level map.
        this.mainActivitySubcomponentFactoryProvider = new Provider<ActivityModule_ContributeMainActivity.MainActivitySubcomponent.Factory>() {
            @Override
            public ActivityModule_ContributeMainActivity.MainActivitySubcomponent.Factory get() {
                return new MainActivitySubcomponentFactory();
            }
        };
        // The assignment to contextProvider inside the argument list runs before every later read
        // of that field in this method. Each Dagger factory captures the provider reference when
        // it is built, so a field that was still null at that point would be captured as null.
        // InstanceFactory.create rejects a null context with a NullPointerException.
        this.provideSharedDBProvider = DoubleCheck
                .provider(DatabaseModule_ProvideSharedDBFactory.create(databaseModuleParam,
                        this.contextProvider = InstanceFactory.create(contextParam)));
        // Must come after the DB provider because the factory captures provideSharedDBProvider at
        // this point.
        this.provideBaseUrlProvider = DoubleCheck
                .provider(NetworkModule_ProvideBaseUrlFactory.create(networkModuleParam, this.provideSharedDBProvider));
        this.provideLoggingInterceptorProvider = DoubleCheck
                .provider(NetworkModule_ProvideLoggingInterceptorFactory.create(networkModuleParam));
        // Public client chain: it needs the context, the logging interceptor and DB, all of which
        // were assigned above.
        this.providePublicClientProvider = DoubleCheck
                .provider(NetworkModule_ProvidePublicClientFactory.create(
                        networkModuleParam,
                        this.contextProvider,
                        this.provideLoggingInterceptorProvider,
                        this.provideSharedDBProvider));
        this.provideGsonProvider = DoubleCheck
                .provider(NetworkModule_ProvideGsonFactory.create(networkModuleParam));
        // Retrofit for the public client. The base URL, public client and Gson fields must already
        // hold their providers here, which is why Gson is assigned just before.
        this.provideRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(networkModuleParam,
                this.provideBaseUrlProvider, this.providePublicClientProvider, this.provideGsonProvider));
        // The authenticator is built on the public Retrofit rather than the auth one. The private
        // client below depends on this authenticator, so feeding it the private chain would form a
        // cycle. This line must sit between provideRetrofitProvider and
        // provideClientPrivateProvider.
        this.provideAuthenticatorProvider = DoubleCheck
                .provider(NetworkModule_ProvideAuthenticatorFactory.create(
                        networkModuleParam, this.provideRetrofitProvider, this.provideSharedDBProvider));
        // Private client: the same inputs as the public one plus the authenticator. This is why it
        // can only be assigned after provideAuthenticatorProvider.
        this.provideClientPrivateProvider = DoubleCheck
                .provider(NetworkModule_ProvideClientPrivateFactory.create(networkModuleParam,
                        this.contextProvider, this.provideLoggingInterceptorProvider,
                        this.provideAuthenticatorProvider, this.provideSharedDBProvider));
        // Auth Retrofit: the shared base URL and Gson over the private client. AuthApi and the
        // third API below both wrap it.
        this.provideRetrofitAuthProvider = DoubleCheck
                .provider(NetworkModule_ProvideRetrofitAuthFactory.create(networkModuleParam,
                        this.provideBaseUrlProvider, this.provideClientPrivateProvider, this.provideGsonProvider));
        // Wrapping in DoubleCheck makes the Retrofit service proxy a single instance per
        // component.
        this.provideAuthApiProvider = DoubleCheck
                .provider(ApiModule_ProvideAuthApiFactory.create(apiModuleParam,
                        this.provideRetrofitAuthProvider));
        // Gate chain: it depends on nothing assigned after the logging interceptor, so it could
        // move anywhere after that line.
        this.provideGateClientProvider = DoubleCheck.provider(NetworkModule_ProvideGateClientFactory
                .create(networkModuleParam, this.contextProvider, this.provideLoggingInterceptorProvider));
        // Gate Retrofit combines the gate client with the shared Gson and takes no base URL
        // provider.
        this.provideGateRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideGateRetrofitFactory
                .create(networkModuleParam, this.provideGateClientProvider, this.provideGsonProvider));
        // Gate API over the gate Retrofit. Its only consumer is GateRepositoryImpl in the activity
        // subcomponent.
        this.provideGateApiProvider = DoubleCheck
                .provider(ApiModule_ProvideGateApiFactory.create(apiModuleParam, this.provideGateRetrofitProvider));
        // The third API shares the auth Retrofit with AuthApi. Its consumer, the repository in the
        // activity subcomponent, receives it as the second factory argument.
        this.providePivoMeetApiProvider = DoubleCheck
                .provider(ApiModule_ProvidePivoMeetApiFactory.create(apiModuleParam, this.provideRetrofitAuthProvider));
    }

    /**
     * Entry point for the Application. App gets only an AndroidInjector field; everything else is
     * created lazily when activities and fragments inject themselves.
     */
    @Override
    public void inject(App instance) {
        injectApp(instance);
    }

    private App injectApp(App instance) {
        // Builds a new dispatching injector for this call. Its class map holds only MainActivity
        // and its string-keyed map is empty. A lookup for any other class finds no factory at this
        // level, so fragments must be injected through the activity's injector.
        DaggerApplication_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
        return instance;
    }

    /**
     * Collections.singletonMap returns an immutable one-entry map. The raw Provider cast is needed
     * because Java generics do not convert a provider of the concrete factory type into
     * Provider<AndroidInjector.Factory<?>>.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
        return Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>singletonMap(MainActivity.class,
                (Provider) this.mainActivitySubcomponentFactoryProvider);
    }

    /**
     * newInstance wraps the two maps without memoizing anything. Each call returns a fresh
     * injector backed by the same provider fields.
     */
    private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
        return DispatchingAndroidInjector_Factory
                .newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
                        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    /**
     * One instance is created per MainActivity injection and bound to that injection's new
     * TrackingControllerModule. Its memoized providers, such as the repositories and
     * MainViewModel, are shared by every fragment injected through this instance's dispatching
     * injector. A second MainActivity instance gets its own set.
     */
    private final class MainActivitySubcomponentImpl implements
            ActivityModule_ContributeMainActivity.MainActivitySubcomponent {

        /**
         * Like the other fragment factory providers below, it returns a new stateless factory on
         * each get. Each create call therefore starts a separate fragment subcomponent.
         */
        private Provider<FragmentModule_ContributeSplashScreen.SplashFragmentSubcomponent.Factory> splashFragmentSubcomponentFactoryProvider;
        private Provider<FragmentModule_ContributeLoginScreen.LoginFragmentSubcomponent.Factory> loginFragmentSubcomponentFactoryProvider;
        private Provider<FragmentModule_ContributeRegistrationScreen.RegistrationFragmentSubcomponent.Factory> registrationFragmentSubcomponentFactoryProvider;
        private Provider<FragmentModule_ContributeResetScreen.ResetFragmentSubcomponent.Factory> resetFragmentSubcomponentFactoryProvider;
        private Provider<FragmentModule_ContributeChangePasswordScreen.ChangePasswordScreenSubcomponent.Factory> changePasswordScreenSubcomponentFactoryProvider;
        private Provider<FragmentModule_ContributeScanScreen.ScanFragmentSubcomponent.Factory> scanFragmentSubcomponentFactoryProvider;
        private Provider<FragmentModule_ContributeModeSelectionScreen.ModeSelectionFragmentSubcomponent.Factory> modeSelectionFragmentSubcomponentFactoryProvider;
        private Provider<FragmentModule_ContributeScanQRScreen.ScanQRCodeFragmentSubcomponent.Factory> scanQRCodeFragmentSubcomponentFactoryProvider;
        private Provider<FragmentModule_ContributeCastScreen.CastFragmentSubcomponent.Factory> castFragmentSubcomponentFactoryProvider;
        private Provider<FragmentModule_ContributeConnectScreen.ConnectFragmentSubcomponent.Factory> connectFragmentSubcomponentFactoryProvider;
        private Provider<FragmentModule_ContributeTwilioCallScreen.P2PCallFragmentSubcomponent.Factory> p2PCallFragmentSubcomponentFactoryProvider;
        private Provider<FragmentModule_ContributeTwilioScree.CallRoomMakerFragmentSubcomponent.Factory> callRoomMakerFragmentSubcomponentFactoryProvider;
        private Provider<FragmentModule_ContributeOnBoardScreen.OnBoardScreenSubcomponent.Factory> onBoardScreenSubcomponentFactoryProvider;
        private Provider<FragmentModule_ContributeOnBoardPage.OnBoardPageSubcomponent.Factory> onBoardPageSubcomponentFactoryProvider;
        /**
         * SingleCheck memoizes without locking. The DoubleCheck wrapper in
         * getPivoMeetRepositoryProvider is the field every consumer reads.
         */
        private Provider<PivoMeetRepositoryImpl> pivoMeetRepositoryImplProvider;
        /**
         * One MainViewModelImpl per activity subcomponent. MainActivity is its only consumer.
         */
        private Provider<MainViewModel> getAppViewModelProvider;
        /**
         * Read only through getAuthRepositoryProvider, never directly by a fragment subcomponent.
         */
        private Provider<AuthRepositoryImpl> authRepositoryImplProvider;
        /**
         * Read only through getGateRepositoryProvider. The splash subcomponent is the only
         * consumer of that wrapper.
         */
        private Provider<GateRepositoryImpl> gateRepositoryImplProvider;

        /**
         * Kept because getTrackingManager calls the module's provide method directly on every
         * request.
         */
        private final TrackingControllerModule trackingControllerModule;
        /**
         * Interface-typed wrappers over the SingleCheck implementation providers. Login,
         * registration, reset, scan-QR, splash and room-maker view models all read the auth one,
         * so they share a single AuthRepositoryImpl per activity subcomponent.
         */
        private Provider<AuthRepository> getAuthRepositoryProvider;
        private Provider<GateRepository> getGateRepositoryProvider;
        /**
         * Read by the cast, P2P call and room-maker subcomponents. The P2P view model casts its
         * value to RoomUseCase.
         */
        private Provider<PivoMeetRepository> getPivoMeetRepositoryProvider;

        /**
         * Stores the module before initialize so that getTrackingManager can use it later. The
         * MainActivity argument is not retained.
         */
        private MainActivitySubcomponentImpl(TrackingControllerModule trackingControllerModuleParam, MainActivity mainActivityParam) {
            this.trackingControllerModule = trackingControllerModuleParam;

            initialize(trackingControllerModuleParam, mainActivityParam);
        }

        /**
         * Builds a new immutable map on every call from the provider fields. It may run only after
         * initialize has assigned them; in practice that happens at injection time, long after
         * construction.
         */
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
            // The map is sized for 15 entries: MainActivity plus 14 fragments. The size is a
            // capacity hint, so it should follow the entries below when one is added. MainActivity
            // is registered again through the outer provider so that this injector can still
            // inject it.
            return MapBuilder
                    .<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(15)
                    .put(
                            MainActivity.class,
                            ((Provider) DaggerAppComponent.this.mainActivitySubcomponentFactoryProvider))
                    .put(
                            SplashFragment.class,
                            ((Provider) this.splashFragmentSubcomponentFactoryProvider))
                    .put(
                            LoginFragment.class,
                            ((Provider) this.loginFragmentSubcomponentFactoryProvider))
                    .put(
                            RegistrationFragment.class,
                            ((Provider) this.registrationFragmentSubcomponentFactoryProvider))
                    .put(
                            ResetFragment.class,
                            ((Provider) this.resetFragmentSubcomponentFactoryProvider))
                    .put(
                            ChangePasswordScreen.class,
                            ((Provider) this.changePasswordScreenSubcomponentFactoryProvider))
                    .put(
                            ScanFragment.class,
                            ((Provider) this.scanFragmentSubcomponentFactoryProvider))
                    .put(
                            ModeSelectionFragment.class,
                            ((Provider) this.modeSelectionFragmentSubcomponentFactoryProvider))
                    .put(
                            ScanQRCodeFragment.class,
                            ((Provider) this.scanQRCodeFragmentSubcomponentFactoryProvider))
                    .put(
                            CastFragment.class,
                            ((Provider) this.castFragmentSubcomponentFactoryProvider))
                    .put(
                            ConnectFragment.class,
                            ((Provider) this.connectFragmentSubcomponentFactoryProvider))
                    .put(
                            P2PCallFragment.class,
                            ((Provider) this.p2PCallFragmentSubcomponentFactoryProvider))
                    .put(
                            CallRoomMakerFragment.class,
                            ((Provider) this.callRoomMakerFragmentSubcomponentFactoryProvider))
                    .put(
                            OnBoardScreen.class,
                            ((Provider) this.onBoardScreenSubcomponentFactoryProvider))
                    .put(
                            OnBoardPage.class,
                            ((Provider) this.onBoardPageSubcomponentFactoryProvider))
                    .build();
        }

        /**
         * Called for MainActivity and also by the ScanQR, Connect, P2PCall, OnBoardScreen and
         * OnBoardPage injectors. Each caller gets its own dispatcher, but every dispatcher reads
         * the same 15 provider fields, so a child fragment of those fragments resolves through
         * this activity's map.
         */
        private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
            return DispatchingAndroidInjector_Factory
                    .newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
                            Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
        }

        /**
         * Not memoized: each call creates a new TrackingManager from the stored module and the
         * component's context field. getP2PCallViewModelImpl calls it once per P2P view model.
         */
        private TrackingManager getTrackingManager() {
            return TrackingControllerModule_ProvideTrackingManagerFactory.provideTrackingManager(
                    this.trackingControllerModule, DaggerAppComponent.this.context);
        }

        /**
         * Assigns the fourteen fragment factory providers, then the view model and repository
         * chains. The repository implementation providers are assigned before the wrappers that
         * capture them, and each reads the root's API and DB providers, which the root already
         * set.
         */
        private void initialize(final TrackingControllerModule trackingControllerModuleParam,
                                final MainActivity mainActivityParam) {
            this.splashFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeSplashScreen.SplashFragmentSubcomponent.Factory>() {
                @Override
                public FragmentModule_ContributeSplashScreen.SplashFragmentSubcomponent.Factory get() {
                    return new SplashFragmentSubcomponentFactory();
                }
            };
            this.loginFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeLoginScreen.LoginFragmentSubcomponent.Factory>() {
                @Override
                public FragmentModule_ContributeLoginScreen.LoginFragmentSubcomponent.Factory get() {
                    return new LoginFragmentSubcomponentFactory();
                }
            };
            this.registrationFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeRegistrationScreen.RegistrationFragmentSubcomponent.Factory>() {
                @Override
                public FragmentModule_ContributeRegistrationScreen.RegistrationFragmentSubcomponent.Factory get() {
                    return new RegistrationFragmentSubcomponentFactory();
                }
            };
            this.resetFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeResetScreen.ResetFragmentSubcomponent.Factory>() {
                @Override
                public FragmentModule_ContributeResetScreen.ResetFragmentSubcomponent.Factory get() {
                    return new ResetFragmentSubcomponentFactory();
                }
            };
            this.changePasswordScreenSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeChangePasswordScreen.ChangePasswordScreenSubcomponent.Factory>() {
                @Override
                public FragmentModule_ContributeChangePasswordScreen.ChangePasswordScreenSubcomponent.Factory get() {
                    return new ChangePasswordScreenSubcomponentFactory();
                }
            };
            this.scanFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeScanScreen.ScanFragmentSubcomponent.Factory>() {
                @Override
                public FragmentModule_ContributeScanScreen.ScanFragmentSubcomponent.Factory get() {
                    return new ScanFragmentSubcomponentFactory();
                }
            };
            this.modeSelectionFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeModeSelectionScreen.ModeSelectionFragmentSubcomponent.Factory>() {
                @Override
                public FragmentModule_ContributeModeSelectionScreen.ModeSelectionFragmentSubcomponent.Factory get() {
                    return new ModeSelectionFragmentSubcomponentFactory();
                }
            };
            this.scanQRCodeFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeScanQRScreen.ScanQRCodeFragmentSubcomponent.Factory>() {
                @Override
                public FragmentModule_ContributeScanQRScreen.ScanQRCodeFragmentSubcomponent.Factory get() {
                    return new ScanQRCodeFragmentSubcomponentFactory();
                }
            };
            this.castFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeCastScreen.CastFragmentSubcomponent.Factory>() {
                @Override
                public FragmentModule_ContributeCastScreen.CastFragmentSubcomponent.Factory get() {
                    return new CastFragmentSubcomponentFactory();
                }
            };
            this.connectFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeConnectScreen.ConnectFragmentSubcomponent.Factory>() {
                @Override
                public FragmentModule_ContributeConnectScreen.ConnectFragmentSubcomponent.Factory get() {
                    return new ConnectFragmentSubcomponentFactory();
                }
            };
            this.p2PCallFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeTwilioCallScreen.P2PCallFragmentSubcomponent.Factory>() {
                @Override
                public FragmentModule_ContributeTwilioCallScreen.P2PCallFragmentSubcomponent.Factory get() {
                    return new P2PCallFragmentSubcomponentFactory();
                }
            };
            this.callRoomMakerFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeTwilioScree.CallRoomMakerFragmentSubcomponent.Factory>() {
                @Override
                public FragmentModule_ContributeTwilioScree.CallRoomMakerFragmentSubcomponent.Factory get() {
                    return new CallRoomMakerFragmentSubcomponentFactory();
                }
            };
            this.onBoardScreenSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeOnBoardScreen.OnBoardScreenSubcomponent.Factory>() {
                @Override
                public FragmentModule_ContributeOnBoardScreen.OnBoardScreenSubcomponent.Factory get() {
                    return new OnBoardScreenSubcomponentFactory();
                }
            };
            this.onBoardPageSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeOnBoardPage.OnBoardPageSubcomponent.Factory>() {
                @Override
                public FragmentModule_ContributeOnBoardPage.OnBoardPageSubcomponent.Factory get() {
                    return new OnBoardPageSubcomponentFactory();
                }
            };
            // MainViewModelImpl takes no dependencies. The raw cast lets the implementation
            // factory stand in for a Provider<MainViewModel>.
            this.getAppViewModelProvider = DoubleCheck
                    .provider((Provider) MainViewModelImpl_Factory.create());
            // AuthRepositoryImpl receives the root's AuthApi and DB providers and reads them
            // through the enclosing DaggerAppComponent instance.
            this.authRepositoryImplProvider = SingleCheck
                    .provider(AuthRepositoryImpl_Factory.create(DaggerAppComponent.this.provideAuthApiProvider,
                            DaggerAppComponent.this.provideSharedDBProvider));
            // A DoubleCheck over a SingleCheck. The wrapper guarantees thread-safe single creation
            // even though the inner provider does not lock.
            this.getAuthRepositoryProvider = DoubleCheck.provider(
                    (Provider) this.authRepositoryImplProvider);
            // GateRepositoryImpl pairs the gate API with the shared DB instance.
            this.gateRepositoryImplProvider = SingleCheck
                    .provider(GateRepositoryImpl_Factory.create(DaggerAppComponent.this.provideGateApiProvider,
                            DaggerAppComponent.this.provideSharedDBProvider));
            this.getGateRepositoryProvider = DoubleCheck.provider(
                    (Provider) this.gateRepositoryImplProvider);
            // The argument order differs from the other repositories: the DB provider comes first
            // and the API provider second, matching the factory's create signature.
            this.pivoMeetRepositoryImplProvider = SingleCheck.provider(
                    PivoMeetRepositoryImpl_Factory.create(DaggerAppComponent.this.provideSharedDBProvider, DaggerAppComponent.this.providePivoMeetApiProvider));
            this.getPivoMeetRepositoryProvider = DoubleCheck
                    .provider((Provider) this.pivoMeetRepositoryImplProvider);
        }

        /**
         * Entry point used by the dispatching injector. It always returns via injectMainActivity,
         * which fills three fields.
         */
        @Override
        public void inject(MainActivity instance) {
            injectMainActivity(instance);
        }

        /**
         * Sets the activity's AndroidInjector first, then MainViewModel, then the DB instance.
         * Each get on the memoized providers returns the object created on the first call.
         */
        private MainActivity injectMainActivity(MainActivity instance) {
            DaggerActivity_MembersInjector.injectAndroidInjector(instance,
                    getDispatchingAndroidInjectorOfObject());
            MainActivity_MembersInjector.injectViewModel(instance,
                    this.getAppViewModelProvider.get());
            MainActivity_MembersInjector.injectDb(instance, DaggerAppComponent.this.provideSharedDBProvider.get());
            return instance;
        }

        /**
         * Stateless factory. Preconditions.checkNotNull throws a NullPointerException for a null
         * fragment before a subcomponent is created.
         */
        private final class SplashFragmentSubcomponentFactory implements
                FragmentModule_ContributeSplashScreen.SplashFragmentSubcomponent.Factory {

            @Override
            public FragmentModule_ContributeSplashScreen.SplashFragmentSubcomponent create(
                    SplashFragment splashFragmentParam) {
                splashFragmentParam = Preconditions.checkNotNull(splashFragmentParam);
                return new SplashFragmentSubcomponentImpl(splashFragmentParam);
            }
        }

        /**
         * Holds no providers and ignores the fragment argument. Every object it injects is built
         * on demand.
         */
        private final class SplashFragmentSubcomponentImpl
                implements FragmentModule_ContributeSplashScreen.SplashFragmentSubcomponent {

            private SplashFragmentSubcomponentImpl(
                    SplashFragment splashFragmentParam) {
            }

            /**
             * Creates a new SplashViewModelImpl per call from the shared auth and gate
             * repositories. The casts require those repository objects to implement SplashUseCase
             * and GateUseCase; otherwise injection fails with a ClassCastException.
             */
            private SplashViewModelImpl getSplashViewModelImpl() {
                return new SplashViewModelImpl((SplashUseCase) MainActivitySubcomponentImpl.this.getAuthRepositoryProvider.get(), (GateUseCase) MainActivitySubcomponentImpl.this.getGateRepositoryProvider.get());
            }

            @Override
            public void inject(SplashFragment splashFragmentParam) {
                injectSplashFragment(splashFragmentParam);
            }

            /**
             * Only the view model is set. SplashFragment gets no AndroidInjector from this
             * subcomponent, so it cannot dispatch injection to children.
             */
            private SplashFragment injectSplashFragment(SplashFragment instance) {
                SplashFragment_MembersInjector.injectViewModel(instance, getSplashViewModelImpl());
                return instance;
            }
        }

        /**
         * Same pattern as the splash factory: a null check, then a new subcomponent for each login
         * fragment injection.
         */
        private final class LoginFragmentSubcomponentFactory implements
                FragmentModule_ContributeLoginScreen.LoginFragmentSubcomponent.Factory {

            @Override
            public FragmentModule_ContributeLoginScreen.LoginFragmentSubcomponent create(
                    LoginFragment loginFragmentParam) {
                loginFragmentParam = Preconditions.checkNotNull(loginFragmentParam);
                return new LoginFragmentSubcomponentImpl(loginFragmentParam);
            }
        }

        /**
         * Created per injection, so its DoubleCheck view model provider yields one
         * LoginViewModelImpl per fragment injection rather than per activity.
         */
        private final class LoginFragmentSubcomponentImpl implements
                FragmentModule_ContributeLoginScreen.LoginFragmentSubcomponent {
            private Provider<LoginViewModelImpl> loginViewModelImplProvider;

            private Provider<LoginViewModel> getLoginViewModelProvider;


            private LoginFragmentSubcomponentImpl(LoginFragment loginFragmentParam) {

                initialize(loginFragmentParam);

            }

            private void initialize(final LoginFragment loginFragmentParam) {
                // The unqualified provideSharedDBProvider resolves to the root component's field
                // through the enclosing instances. The raw cast adapts the interface-typed
                // repository provider to the factory's parameter type.
                this.loginViewModelImplProvider = LoginViewModelImpl_Factory
                        .create((Provider) MainActivitySubcomponentImpl.this.getAuthRepositoryProvider, provideSharedDBProvider);
                // Memoizes within this short-lived subcomponent. Since injectLoginFragment calls
                // get once, the memoization has effect only if the subcomponent were reused.
                this.getLoginViewModelProvider = DoubleCheck.provider(
                        (Provider) this.loginViewModelImplProvider);
            }

            @Override
            public void inject(LoginFragment loginFragmentParam) {
                injectLoginFragment(loginFragmentParam);
            }

            /**
             * Injects only the view model. Login receives no DB instance and no AndroidInjector.
             */
            private LoginFragment injectLoginFragment(LoginFragment instance) {
                LoginFragment_MembersInjector.injectViewModel(instance,
                        this.getLoginViewModelProvider.get());
                return instance;
            }
        }

        /**
         * Null-checks the fragment and creates a new registration subcomponent per injection.
         */
        private final class RegistrationFragmentSubcomponentFactory implements
                FragmentModule_ContributeRegistrationScreen.RegistrationFragmentSubcomponent.Factory {
            @Override
            public FragmentModule_ContributeRegistrationScreen.RegistrationFragmentSubcomponent create(
                    RegistrationFragment registrationFragmentParam) {
                registrationFragmentParam = Preconditions.checkNotNull(registrationFragmentParam);
                return new RegistrationFragmentSubcomponentImpl(registrationFragmentParam);
            }
        }

        /**
         * Its view model depends on the shared auth repository alone, not on DB.
         */
        private final class RegistrationFragmentSubcomponentImpl implements
                FragmentModule_ContributeRegistrationScreen.RegistrationFragmentSubcomponent {
            private Provider<RegistrationViewModelImpl> registrationViewModelImplProvider;

            private Provider<RegistrationViewModel> getRegistrationViewModelProvider;

            private RegistrationFragmentSubcomponentImpl(
                    RegistrationFragment registrationFragmentParam) {
                initialize(registrationFragmentParam);
            }

            /**
             * The implementation factory must be built before the DoubleCheck wrapper, which
             * captures its reference.
             */
            private void initialize(final RegistrationFragment registrationFragmentParam) {
                this.registrationViewModelImplProvider = RegistrationViewModelImpl_Factory
                        .create((Provider) MainActivitySubcomponentImpl.this.getAuthRepositoryProvider);
                this.getRegistrationViewModelProvider = DoubleCheck.provider(
                        (Provider) this.registrationViewModelImplProvider);
            }

            @Override
            public void inject(RegistrationFragment registrationFragmentParam) {
                injectRegistrationFragment(registrationFragmentParam);
            }

            private RegistrationFragment injectRegistrationFragment(RegistrationFragment instance) {
                RegistrationFragment_MembersInjector.injectViewModel(instance,
                        this.getRegistrationViewModelProvider.get());
                return instance;
            }
        }

        /**
         * Null-checks the fragment and builds one reset subcomponent per injection.
         */
        private final class ResetFragmentSubcomponentFactory implements
                FragmentModule_ContributeResetScreen.ResetFragmentSubcomponent.Factory {
            @Override
            public FragmentModule_ContributeResetScreen.ResetFragmentSubcomponent create(
                    ResetFragment resetFragmentParam) {
                resetFragmentParam = Preconditions.checkNotNull(resetFragmentParam);
                return new ResetFragmentSubcomponentImpl(resetFragmentParam);
            }
        }

        /**
         * Like registration, it needs only the auth repository provider, read from the enclosing
         * activity subcomponent.
         */
        private final class ResetFragmentSubcomponentImpl implements
                FragmentModule_ContributeResetScreen.ResetFragmentSubcomponent {
            private Provider<ResetViewModelImpl> resetViewModelImplProvider;
            private Provider<ResetViewModel> getResetViewModelProvider;


            private ResetFragmentSubcomponentImpl(ResetFragment resetFragmentParam) {
                initialize(resetFragmentParam);
            }

            private void initialize(final ResetFragment resetFragmentParam) {
                this.resetViewModelImplProvider = ResetViewModelImpl_Factory
                        .create((Provider) MainActivitySubcomponentImpl.this.getAuthRepositoryProvider);
                this.getResetViewModelProvider = DoubleCheck
                        .provider((Provider) this.resetViewModelImplProvider);
            }

            @Override
            public void inject(ResetFragment resetFragmentParam) {
                injectResetFragment(resetFragmentParam);
            }

            private ResetFragment injectResetFragment(ResetFragment instance) {
                ResetFragment_MembersInjector
                        .injectViewModel(instance, this.getResetViewModelProvider.get());
                return instance;
            }
        }

        /**
         * Null-checks the screen and creates one subcomponent per injection.
         */
        private final class ChangePasswordScreenSubcomponentFactory implements
                FragmentModule_ContributeChangePasswordScreen.ChangePasswordScreenSubcomponent.Factory {
            @Override
            public FragmentModule_ContributeChangePasswordScreen.ChangePasswordScreenSubcomponent create(
                    ChangePasswordScreen changePasswordScreenParam) {
                changePasswordScreenParam = Preconditions.checkNotNull(changePasswordScreenParam);
                return new ChangePasswordScreenSubcomponentImpl(changePasswordScreenParam);
            }
        }

        /**
         * The simplest view model chain in the activity subcomponent: the view model takes no
         * dependencies.
         */
        private final class ChangePasswordScreenSubcomponentImpl implements
                FragmentModule_ContributeChangePasswordScreen.ChangePasswordScreenSubcomponent {
            private Provider<ChangePasswordViewModel> getChangePasswordViewModelProvider;

            private ChangePasswordScreenSubcomponentImpl(ChangePasswordScreen changePasswordScreenParam) {
                initialize(changePasswordScreenParam);
            }

            private void initialize(final ChangePasswordScreen changePasswordScreenParam) {
                // ChangeViewModelImpl_Factory.create() takes no arguments, so the view model
                // shares nothing with the repositories or DB.
                this.getChangePasswordViewModelProvider = DoubleCheck
                        .provider((Provider) ChangeViewModelImpl_Factory.create());
            }

            @Override
            public void inject(ChangePasswordScreen changePasswordScreenParam) {
                injectChangePasswordScreen(changePasswordScreenParam);
            }

            private ChangePasswordScreen injectChangePasswordScreen(ChangePasswordScreen instance) {
                ChangePasswordScreen_MembersInjector
                        .injectViewModel(instance, this.getChangePasswordViewModelProvider.get());
                return instance;
            }
        }

        /**
         * Null-checks the fragment and returns a fresh scan subcomponent.
         */
        private final class ScanFragmentSubcomponentFactory implements
                FragmentModule_ContributeScanScreen.ScanFragmentSubcomponent.Factory {
            @Override
            public FragmentModule_ContributeScanScreen.ScanFragmentSubcomponent create(
                    ScanFragment scanFragmentParam) {
                scanFragmentParam = Preconditions.checkNotNull(scanFragmentParam);
                return new ScanFragmentSubcomponentImpl(scanFragmentParam);
            }
        }

        /**
         * Its view model takes only the DB instance from the root component.
         */
        private final class ScanFragmentSubcomponentImpl implements
                FragmentModule_ContributeScanScreen.ScanFragmentSubcomponent {
            private Provider<ScanViewModelImpl> scanViewModelImplProvider;
            private Provider<ScanViewModel> getScanViewModelProvider;


            private ScanFragmentSubcomponentImpl(ScanFragment scanFragmentParam) {
                initialize(scanFragmentParam);
            }

            private void initialize(ScanFragment scanFragmentParam) {
                this.scanViewModelImplProvider = ScanViewModelImpl_Factory.create(provideSharedDBProvider);
                this.getScanViewModelProvider = DoubleCheck.provider(
                        (Provider) this.scanViewModelImplProvider);
            }

            @Override
            public void inject(ScanFragment scanFragmentParam) {
                injectScanFragment(scanFragmentParam);
            }

            /**
             * The member injector method is named injectScanViewModel, unlike the injectViewModel
             * used by the other fragments.
             */
            private ScanFragment injectScanFragment(ScanFragment instance) {
                ScanFragment_MembersInjector
                        .injectScanViewModel(instance, this.getScanViewModelProvider.get());
                return instance;
            }
        }

        /**
         * Null-checks the fragment and builds a new mode-selection subcomponent.
         */
        private final class ModeSelectionFragmentSubcomponentFactory implements
                FragmentModule_ContributeModeSelectionScreen.ModeSelectionFragmentSubcomponent.Factory {

            @Override
            public FragmentModule_ContributeModeSelectionScreen.ModeSelectionFragmentSubcomponent create(
                    ModeSelectionFragment modeSelectionFragmentParam) {
                modeSelectionFragmentParam = Preconditions.checkNotNull(modeSelectionFragmentParam);
                return new ModeSelectionFragmentSubcomponentImpl(modeSelectionFragmentParam);
            }
        }

        /**
         * Its view model is built from the DB provider only.
         */
        private final class ModeSelectionFragmentSubcomponentImpl implements
                FragmentModule_ContributeModeSelectionScreen.ModeSelectionFragmentSubcomponent {
            private Provider<ModeSelectionViewModelImpl> modeSelectionViewModelImplProvider;
            private Provider<ModeSelectionViewModel> getModeSelectionViewModelProvider;

            private ModeSelectionFragmentSubcomponentImpl(
                    ModeSelectionFragment modeSelectionFragmentParam) {

                initialize(modeSelectionFragmentParam);

            }

            private void initialize(ModeSelectionFragment modeSelectionFragmentParam) {
                this.modeSelectionViewModelImplProvider = ModeSelectionViewModelImpl_Factory
                        .create(provideSharedDBProvider);
                this.getModeSelectionViewModelProvider = DoubleCheck.provider(
                        (Provider) this.modeSelectionViewModelImplProvider);
            }

            @Override
            public void inject(ModeSelectionFragment modeSelectionFragmentParam) {
                injectModeSelectionFragment(modeSelectionFragmentParam);
            }

            /**
             * The fragment receives the same DB instance twice: once through its view model and
             * once directly. Both come from the root's single DoubleCheck provider.
             */
            private ModeSelectionFragment injectModeSelectionFragment(ModeSelectionFragment instance) {
                ModeSelectionFragment_MembersInjector
                        .injectViewModel(instance, this.getModeSelectionViewModelProvider.get());
                ModeSelectionFragment_MembersInjector.injectDb(instance, DaggerAppComponent.this.provideSharedDBProvider.get());
                return instance;
            }
        }

        /**
         * Null-checks the fragment and creates a new scan-QR subcomponent.
         */
        private final class ScanQRCodeFragmentSubcomponentFactory implements
                FragmentModule_ContributeScanQRScreen.ScanQRCodeFragmentSubcomponent.Factory {
            @Override
            public FragmentModule_ContributeScanQRScreen.ScanQRCodeFragmentSubcomponent create(
                    ScanQRCodeFragment scanQRCodeFragmentParam) {
                scanQRCodeFragmentParam = Preconditions.checkNotNull(scanQRCodeFragmentParam);
                return new ScanQRCodeFragmentSubcomponentImpl(scanQRCodeFragmentParam);
            }
        }

        /**
         * Its view model combines the DB provider with the shared auth repository, in that
         * argument order.
         */
        private final class ScanQRCodeFragmentSubcomponentImpl implements
                FragmentModule_ContributeScanQRScreen.ScanQRCodeFragmentSubcomponent {

            private Provider<ScanQRViewModelImpl> scanQRViewModelImplProvider;
            private Provider<ScanQRCodeViewModel> getScanQRViewModelProvider;

            private ScanQRCodeFragmentSubcomponentImpl(
                    ScanQRCodeFragment scanQRCodeFragmentParam) {

                initialize(scanQRCodeFragmentParam);

            }

            private void initialize(ScanQRCodeFragment scanQRCodeFragmentParam) {
                this.scanQRViewModelImplProvider = ScanQRViewModelImpl_Factory
                        .create(provideSharedDBProvider, (Provider) MainActivitySubcomponentImpl.this.getAuthRepositoryProvider);
                this.getScanQRViewModelProvider = DoubleCheck.provider(
                        (Provider) this.scanQRViewModelImplProvider);
            }

            @Override
            public void inject(ScanQRCodeFragment scanQRCodeFragmentParam) {
                injectScanQRCodeFragment(scanQRCodeFragmentParam);
            }

            /**
             * Sets the fragment's AndroidInjector from the activity-level dispatcher before the
             * view model. Child fragments therefore resolve through the same class map.
             */
            private ScanQRCodeFragment injectScanQRCodeFragment(ScanQRCodeFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(instance,
                        getDispatchingAndroidInjectorOfObject());
                ScanQRCodeFragment_MembersInjector
                        .injectViewModel(instance, this.getScanQRViewModelProvider.get());
                return instance;
            }
        }

        /**
         * Gives each cast subcomponent a new VideoCallModule, so the objects that module provides
         * are not shared between cast fragment injections.
         */
        private final class CastFragmentSubcomponentFactory implements
                FragmentModule_ContributeCastScreen.CastFragmentSubcomponent.Factory {
            @Override
            public FragmentModule_ContributeCastScreen.CastFragmentSubcomponent create(
                    CastFragment castFragmentParam) {
                castFragmentParam = Preconditions.checkNotNull(castFragmentParam);
                return new CastFragmentSubcomponentImpl(new VideoCallModule(), castFragmentParam);
            }
        }

        /**
         * Per-injection subcomponent that owns the CallManager provider, so each CastFragment
         * injection gets its own CallManager.
         */
        private final class CastFragmentSubcomponentImpl implements
                FragmentModule_ContributeCastScreen.CastFragmentSubcomponent {


            private Provider<CastViewModelImpl> castViewModelImplProvider;
            private Provider<CallManager> providePivoMeetProvider;

            private Provider<CastViewModel> getCastViewModelProvider;


            private CastFragmentSubcomponentImpl(VideoCallModule videoCallModuleParam,
                                                 CastFragment castFragmentParam) {

                initialize(videoCallModuleParam, castFragmentParam);

            }

            /**
             * The CallManager provider must be assigned before the view model factory, which
             * captures it. Both reads of contextProvider return the root's context provider, which
             * was assigned in the root initialize.
             */
            private void initialize(VideoCallModule videoCallModuleParam,
                                    CastFragment castFragmentParam) {
                this.providePivoMeetProvider = DoubleCheck
                        .provider(VideoCallModule_ProvidePivoMeetFactory
                                .create(videoCallModuleParam, DaggerAppComponent.this.contextProvider));
                // The view model gets the CallManager, the shared DB instance and the repository
                // from the enclosing activity subcomponent. Only the last one needs a raw cast.
                this.castViewModelImplProvider = CastViewModelImpl_Factory
                        .create(this.providePivoMeetProvider, DaggerAppComponent.this.provideSharedDBProvider, (Provider) MainActivitySubcomponentImpl.this.getPivoMeetRepositoryProvider);
                this.getCastViewModelProvider = DoubleCheck.provider(
                        (Provider) this.castViewModelImplProvider);
            }


            @Override
            public void inject(CastFragment castFragmentParam) {
                injectCastFragment(castFragmentParam);
            }

            /**
             * Only the view model is set. The CallManager reaches the fragment only through that
             * view model.
             */
            private CastFragment injectCastFragment(CastFragment instance) {
                CastFragment_MembersInjector
                        .injectViewModel(instance, this.getCastViewModelProvider.get());
                return instance;
            }
        }

        /**
         * Null-checks the fragment and builds a new connect subcomponent.
         */
        private final class ConnectFragmentSubcomponentFactory implements
                FragmentModule_ContributeConnectScreen.ConnectFragmentSubcomponent.Factory {

            @Override
            public FragmentModule_ContributeConnectScreen.ConnectFragmentSubcomponent create(
                    ConnectFragment connectFragmentParam) {
                connectFragmentParam = Preconditions.checkNotNull(connectFragmentParam);
                return new ConnectFragmentSubcomponentImpl(connectFragmentParam);
            }
        }

        /**
         * Its view model depends only on the DB provider.
         */
        private final class ConnectFragmentSubcomponentImpl implements
                FragmentModule_ContributeConnectScreen.ConnectFragmentSubcomponent {
            private Provider<ConnectViewModelImpl> connectViewModelImplProvider;
            private Provider<ConnectViewModel> getConnectViewModelProvider;

            private ConnectFragmentSubcomponentImpl(
                    ConnectFragment connectFragmentParam) {
                initialize(connectFragmentParam);
            }

            private void initialize(ConnectFragment connectFragmentParam) {
                this.connectViewModelImplProvider = ConnectViewModelImpl_Factory.create(provideSharedDBProvider);
                this.getConnectViewModelProvider = DoubleCheck
                        .provider((Provider) this.connectViewModelImplProvider);
            }

            @Override
            public void inject(ConnectFragment connectFragmentParam) {
                injectConnectFragment(connectFragmentParam);
            }

            /**
             * Sets the AndroidInjector first, then the view model, in the same order as the
             * scan-QR fragment.
             */
            private ConnectFragment injectConnectFragment(ConnectFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(instance,
                        getDispatchingAndroidInjectorOfObject());
                ConnectFragment_MembersInjector
                        .injectViewModel(instance, this.getConnectViewModelProvider.get());
                return instance;
            }
        }

        /**
         * Like the cast factory, it creates a new VideoCallModule for each P2P call fragment
         * injection.
         */
        private final class P2PCallFragmentSubcomponentFactory implements
                FragmentModule_ContributeTwilioCallScreen.P2PCallFragmentSubcomponent.Factory {

            @Override
            public FragmentModule_ContributeTwilioCallScreen.P2PCallFragmentSubcomponent create(
                    P2PCallFragment p2PCallFragmentParam) {
                p2PCallFragmentParam = Preconditions.checkNotNull(p2PCallFragmentParam);
                return new P2PCallFragmentSubcomponentImpl(new VideoCallModule(),
                        p2PCallFragmentParam);
            }
        }

        /**
         * Owns five DoubleCheck providers. Each object they provide is created at most once per
         * fragment injection and shared between the fragment's fields and its view model.
         */
        private final class P2PCallFragmentSubcomponentImpl implements
                FragmentModule_ContributeTwilioCallScreen.P2PCallFragmentSubcomponent {
            private Provider<VideoClient> provideVideoClientProvider;
            private Provider<P2PCallManager> provideRoomManagetProvider;
            private Provider<AudioSwitch> providesAudioDeviceSelectorProvider;
            private Provider<PermissionUtil> providesPermissionUtilProvider;
            private Provider<P2PParticipantManager> providesP2PParticipantManagerProvider;


            private P2PCallFragmentSubcomponentImpl(final VideoCallModule videoCallModuleParam, P2PCallFragment p2PCallFragmentParam) {
                initialize(videoCallModuleParam, p2PCallFragmentParam);
            }


            /**
             * Builds a new view model on each call. The room manager and audio switch it receives
             * are the same instances injected into the fragment fields because both come from this
             * subcomponent's DoubleCheck providers. The TrackingManager is new on every call.
             */
            private P2PCallViewModelImpl getP2PCallViewModelImpl() {
                return new P2PCallViewModelImpl(DaggerAppComponent.this.provideSharedDBProvider.get(), this.provideRoomManagetProvider.get(), this.providesAudioDeviceSelectorProvider.get(), this.providesPermissionUtilProvider.get(), this.providesP2PParticipantManagerProvider.get(), MainActivitySubcomponentImpl.this.getTrackingManager(), (RoomUseCase) MainActivitySubcomponentImpl.this.getPivoMeetRepositoryProvider.get());
            }

            /**
             * provideVideoClientProvider must be assigned before provideRoomManagetProvider, which
             * captures it. The other three providers are independent of each other, and their
             * assignment order does not matter.
             */
            private void initialize(VideoCallModule videoCallModuleParam,
                                             P2PCallFragment p2PCallFragmentParam) {

                // Its only consumer is the room manager factory below; neither the fragment nor
                // the view model reads it directly.
                this.provideVideoClientProvider = DoubleCheck
                        .provider(VideoCallModule_ProvideVideoClientFactory
                                .create(videoCallModuleParam, DaggerAppComponent.this.contextProvider));
                this.provideRoomManagetProvider = DoubleCheck
                        .provider(VideoCallModule_ProvideRoomManagetFactory.create(videoCallModuleParam, DaggerAppComponent.this.contextProvider,
                                this.provideVideoClientProvider));
                this.providesAudioDeviceSelectorProvider = DoubleCheck
                        .provider(VideoCallModule_ProvidesAudioDeviceSelectorFactory
                                .create(videoCallModuleParam, DaggerAppComponent.this.contextProvider));
                this.providesPermissionUtilProvider = DoubleCheck
                        .provider(VideoCallModule_ProvidesPermissionUtilFactory
                                .create(videoCallModuleParam, DaggerAppComponent.this.contextProvider));
                // The participant manager factory takes only the module, so it needs no Context.
                this.providesP2PParticipantManagerProvider = DoubleCheck
                        .provider(
                                VideoCallModule_ProvidesP2PParticipantManagerFactory
                                        .create(videoCallModuleParam));

            }

            @Override
            public void inject(P2PCallFragment p2PCallFragmentParam) {
                injectP2PCallFragment(p2PCallFragmentParam);
            }

            /**
             * The AndroidInjector is set first, then the room manager, audio switch and DB
             * instance. The view model comes last, and its gets return the already-created
             * memoized instances.
             */
            private P2PCallFragment injectP2PCallFragment(P2PCallFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());

                P2PCallFragment_MembersInjector.injectRoomManager(instance, provideRoomManagetProvider.get());
                P2PCallFragment_MembersInjector.injectAudioSwitch(instance, providesAudioDeviceSelectorProvider.get());
                P2PCallFragment_MembersInjector.injectDb(instance, DaggerAppComponent.this.provideSharedDBProvider.get());
                P2PCallFragment_MembersInjector.injectRoomViewModel(instance, getP2PCallViewModelImpl());

                return instance;
            }
        }

        /**
         * Null-checks the fragment and creates a new room-maker subcomponent.
         */
        private final class CallRoomMakerFragmentSubcomponentFactory implements
                FragmentModule_ContributeTwilioScree.CallRoomMakerFragmentSubcomponent.Factory {

            @Override
            public FragmentModule_ContributeTwilioScree.CallRoomMakerFragmentSubcomponent create(
                    CallRoomMakerFragment callRoomMakerFragmentParam) {
                callRoomMakerFragmentParam = Preconditions.checkNotNull(callRoomMakerFragmentParam);
                return new CallRoomMakerFragmentSubcomponentImpl(callRoomMakerFragmentParam);
            }
        }

        /**
         * Its view model combines the repository on the third API, the auth repository and the DB
         * instance.
         */
        private final class CallRoomMakerFragmentSubcomponentImpl implements
                FragmentModule_ContributeTwilioScree.CallRoomMakerFragmentSubcomponent {
            private Provider<NewRoomViewModel> getNewRoomViewModelProvider;
            private Provider<NewRoomViewModelImpl> newRoomViewModelImplProvider;

            private CallRoomMakerFragmentSubcomponentImpl(
                    CallRoomMakerFragment callRoomMakerFragmentParam) {

                initialize(callRoomMakerFragmentParam);

            }

            /**
             * Passes the interface-typed repository providers with raw casts, followed by the root
             * DB provider. The argument order must follow the factory's create signature.
             */
            private void initialize(CallRoomMakerFragment callRoomMakerFragmentParam) {
                this.newRoomViewModelImplProvider = NewRoomViewModelImpl_Factory.create((Provider) MainActivitySubcomponentImpl.this.getPivoMeetRepositoryProvider, (Provider) MainActivitySubcomponentImpl.this.getAuthRepositoryProvider,
                        DaggerAppComponent.this.provideSharedDBProvider);
                this.getNewRoomViewModelProvider = DoubleCheck.provider((Provider) this.newRoomViewModelImplProvider);
            }

            @Override
            public void inject(CallRoomMakerFragment callRoomMakerFragmentParam) {
                injectCallRoomMakerFragment(callRoomMakerFragmentParam);
            }

            /**
             * Only the view model is set. This fragment gets no AndroidInjector.
             */
            private CallRoomMakerFragment injectCallRoomMakerFragment(CallRoomMakerFragment instance) {
                CallRoomMakerFragment_MembersInjector.injectViewModel(instance, getNewRoomViewModelProvider.get());
                return instance;
            }
        }

        /**
         * Null-checks the screen and returns a subcomponent that holds no state.
         */
        private final class OnBoardScreenSubcomponentFactory implements
                FragmentModule_ContributeOnBoardScreen.OnBoardScreenSubcomponent.Factory {

            @Override
            public FragmentModule_ContributeOnBoardScreen.OnBoardScreenSubcomponent create(
                    OnBoardScreen onBoardScreenParam) {
                onBoardScreenParam = Preconditions.checkNotNull(onBoardScreenParam);
                return new OnBoardScreenSubcomponentImpl(onBoardScreenParam);
            }
        }

        /**
         * Has no providers. The onboarding screen gets only an AndroidInjector, which lets its
         * child pages, such as OnBoardPage, inject through the activity-level map.
         */
        private final class OnBoardScreenSubcomponentImpl implements
                FragmentModule_ContributeOnBoardScreen.OnBoardScreenSubcomponent {

            private OnBoardScreenSubcomponentImpl(OnBoardScreen onBoardScreenParam) {

            }

            @Override
            public void inject(OnBoardScreen onBoardScreenParam) {
                injectOnBoardScreen(onBoardScreenParam);
            }

            private OnBoardScreen injectOnBoardScreen(OnBoardScreen instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(instance,
                        getDispatchingAndroidInjectorOfObject());
                return instance;
            }
        }

        /**
         * Null-checks the page and returns a new stateless subcomponent.
         */
        private final class OnBoardPageSubcomponentFactory implements
                FragmentModule_ContributeOnBoardPage.OnBoardPageSubcomponent.Factory {

            @Override
            public FragmentModule_ContributeOnBoardPage.OnBoardPageSubcomponent create(
                    OnBoardPage onBoardPageParam) {
                onBoardPageParam = Preconditions.checkNotNull(onBoardPageParam);
                return new OnBoardPageSubcomponentImpl(onBoardPageParam);
            }
        }

        /**
         * Like the onboarding screen, it receives only an AndroidInjector and no view model.
         */
        private final class OnBoardPageSubcomponentImpl implements
                FragmentModule_ContributeOnBoardPage.OnBoardPageSubcomponent {

            private OnBoardPageSubcomponentImpl(OnBoardPage onBoardPageParam) {

            }

            @Override
            public void inject(OnBoardPage onBoardPageParam) {
                injectOnBoardPage(onBoardPageParam);
            }

            private OnBoardPage injectOnBoardPage(OnBoardPage instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(instance,
                        getDispatchingAndroidInjectorOfObject());
                return instance;
            }
        }
    }

    /**
     * Stateless factory held behind the root's mainActivitySubcomponentFactoryProvider.
     */
    private final class MainActivitySubcomponentFactory implements
            ActivityModule_ContributeMainActivity.MainActivitySubcomponent.Factory {

        @Override
        public ActivityModule_ContributeMainActivity.MainActivitySubcomponent create(
                MainActivity mainActivityParam) {
            // checkNotNull throws for a null activity, so the subcomponent is never built without
            // one.
            mainActivityParam = Preconditions.checkNotNull(mainActivityParam);
            // Each MainActivity injection gets a new TrackingControllerModule and a new
            // subcomponent, and therefore new repository, view model and fragment factory
            // providers.
            return new MainActivitySubcomponentImpl(new TrackingControllerModule(), mainActivityParam);
        }
    }

    /**
     * Each create call builds a separate component with new modules. The default modules are
     * constructed here, so callers cannot substitute their own.
     */
    private static final class Factory implements AppComponent.Factory {
        @Override
        public AppComponent create(Context context) {
            // The returned value is ignored; the call serves only to throw a NullPointerException
            // for a null context before any module is built.
            Preconditions.checkNotNull(context);
            // The three modules are created fresh for each component and are used only while
            // initialize builds the providers.
            return new DaggerAppComponent(new DatabaseModule(), new NetworkModule(), new ApiModule(), context);
        }
    }

}
