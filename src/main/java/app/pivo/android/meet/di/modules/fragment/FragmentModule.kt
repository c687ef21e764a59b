/*
 * Declares one dagger-android subcomponent per screen fragment, each generated as a child of
 * MainActivity's subcomponent with its own set of modules. Most install the fragment-level
 * view-model bindings plus UseCaseModule, and the two call screens add VideoCallModule.
 * Dagger-android creates a fresh subcomponent each time a fragment instance is injected, so
 * FragmentScope objects are shared within one fragment instance's graph but never across fragment
 * instances.
 */
package app.pivo.android.meet.di.modules.fragment

import app.pivo.android.meet.di.scopes.FragmentScope
import app.pivo.android.meet.ui.screens.SplashFragment
import app.pivo.android.meet.ui.screens.auth.ChangePasswordScreen
import app.pivo.android.meet.ui.screens.auth.LoginFragment
import app.pivo.android.meet.ui.screens.auth.RegistrationFragment
import app.pivo.android.meet.ui.screens.auth.ResetFragment
import app.pivo.android.meet.ui.screens.call.p2pcall.P2PCallFragment
import app.pivo.android.meet.ui.screens.cast.CastFragment
import app.pivo.android.meet.ui.screens.modeselection.CallRoomMakerFragment
import app.pivo.android.meet.ui.screens.modeselection.ConnectFragment
import app.pivo.android.meet.ui.screens.modeselection.ModeSelectionFragment
import app.pivo.android.meet.ui.screens.modeselection.ScanQRCodeFragment
import app.pivo.android.meet.ui.screens.onboarding.OnBoardPage
import app.pivo.android.meet.ui.screens.onboarding.OnBoardScreen
import app.pivo.android.meet.ui.screens.scan.ScanFragment

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface FragmentModule {

    /**
     * ViewModelModule and ViewModelImplModule resolve here to the fragment package versions, not
     * the activity ones, because they are referenced without an import.
     */
    @FragmentScope
    @ContributesAndroidInjector(
        modules = [ViewModelModule::class, ViewModelImplModule::class, UseCaseModule::class]
    )
    fun contributeLoginScreen(): LoginFragment

    @FragmentScope
    @ContributesAndroidInjector(
        modules = [ViewModelModule::class, ViewModelImplModule::class, UseCaseModule::class]
    )
    fun contributeResetScreen(): ResetFragment

    @FragmentScope
    @ContributesAndroidInjector(
        modules = [ViewModelModule::class, ViewModelImplModule::class, UseCaseModule::class]
    )
    fun contributeRegistrationScreen(): RegistrationFragment

    @FragmentScope
    @ContributesAndroidInjector(
        modules = [ViewModelModule::class, ViewModelImplModule::class, UseCaseModule::class]
    )
    fun contributeScanQRScreen(): ScanQRCodeFragment

    @FragmentScope
    @ContributesAndroidInjector(
        modules = [ViewModelModule::class, ViewModelImplModule::class, UseCaseModule::class]
    )
    fun contributeModeSelectionScreen(): ModeSelectionFragment

    /**
     * ConnectFragment, like ScanFragment and ChangePasswordScreen, installs no UseCaseModule, so
     * nothing injected through it can depend on a use-case binding unless an ancestor component
     * supplies one.
     */
    @FragmentScope
    @ContributesAndroidInjector(
        modules = [ViewModelModule::class, ViewModelImplModule::class]
    )
    fun contributeConnectScreen(): ConnectFragment

    /**
     * With no scope annotation and no modules, this subcomponent is unscoped: it cannot hold
     * FragmentScope bindings, and the fragment receives only what ancestor components provide.
     */
    @ContributesAndroidInjector
    fun contributeOnBoardScreen(): OnBoardScreen

    /**
     * Scoped but given no modules, so injecting OnBoardPage draws only on ancestor bindings and
     * injectable constructors.
     */
    @FragmentScope
    @ContributesAndroidInjector
    fun contributeOnBoardPage(): OnBoardPage

    @FragmentScope
    @ContributesAndroidInjector(
        modules = [ViewModelModule::class, ViewModelImplModule::class, UseCaseModule::class]
    )
    fun contributeSplashScreen(): SplashFragment

    @FragmentScope
    @ContributesAndroidInjector(
        modules = [ViewModelModule::class, ViewModelImplModule::class, UseCaseModule::class]
    )
    fun contributeTwilioScree(): CallRoomMakerFragment

    /**
     * VideoCallModule is installed only here and for P2PCallFragment, so objects such as
     * CallManager and VideoClient exist only in these two fragment graphs, each with its own
     * instances.
     */
    @FragmentScope
    @ContributesAndroidInjector(
        modules = [ViewModelModule::class, ViewModelImplModule::class, UseCaseModule::class, VideoCallModule::class]
    )
    fun contributeCastScreen(): CastFragment

    @FragmentScope
    @ContributesAndroidInjector(
        modules = [ViewModelModule::class, ViewModelImplModule::class, UseCaseModule::class, VideoCallModule::class]
    )
    fun contributeTwilioCallScreen(): P2PCallFragment

    @FragmentScope
    @ContributesAndroidInjector(
        modules = [ViewModelModule::class, ViewModelImplModule::class]
    )
    fun contributeScanScreen(): ScanFragment

    @FragmentScope
    @ContributesAndroidInjector(
        modules = [ViewModelModule::class, ViewModelImplModule::class]
    )
    fun contributeChangePasswordScreen(): ChangePasswordScreen

}
