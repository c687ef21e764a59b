/*
 * Binds each fragment view-model interface to its implementation within FragmentScope, so
 * fragments and other classes can request the interface type directly. Every subcomponent in
 * FragmentModule that lists this module gets all thirteen bindings, but Dagger builds only those a
 * graph actually requests. A binding whose implementation needs something a given subcomponent
 * lacks therefore fails compilation only if that subcomponent requests it.
 */
package app.pivo.android.meet.di.modules.fragment

import app.pivo.android.meet.di.scopes.FragmentScope
import app.pivo.android.meet.ui.viewmodel.CastViewModel
import app.pivo.android.meet.ui.viewmodel.ChangePasswordViewModel
import app.pivo.android.meet.ui.viewmodel.ConnectViewModel
import app.pivo.android.meet.ui.viewmodel.LoginViewModel
import app.pivo.android.meet.ui.viewmodel.MeetViewModel
import app.pivo.android.meet.ui.viewmodel.ModeSelectionViewModel
import app.pivo.android.meet.ui.viewmodel.NewRoomViewModel
import app.pivo.android.meet.ui.viewmodel.P2PCallViewModel
import app.pivo.android.meet.ui.viewmodel.RegistrationViewModel
import app.pivo.android.meet.ui.viewmodel.ResetViewModel
import app.pivo.android.meet.ui.viewmodel.ScanQRCodeViewModel
import app.pivo.android.meet.ui.viewmodel.ScanViewModel
import app.pivo.android.meet.ui.viewmodel.SplashViewModel
import app.pivo.android.meet.ui.viewmodel.impl.CastViewModelImpl
import app.pivo.android.meet.ui.viewmodel.impl.ChangeViewModelImpl
import app.pivo.android.meet.ui.viewmodel.impl.ConnectViewModelImpl
import app.pivo.android.meet.ui.viewmodel.impl.LoginViewModelImpl
import app.pivo.android.meet.ui.viewmodel.impl.MeetViewModelImpl
import app.pivo.android.meet.ui.viewmodel.impl.ModeSelectionViewModelImpl
import app.pivo.android.meet.ui.viewmodel.impl.NewRoomViewModelImpl
import app.pivo.android.meet.ui.viewmodel.impl.P2PCallViewModelImpl
import app.pivo.android.meet.ui.viewmodel.impl.RegistrationViewModelImpl
import app.pivo.android.meet.ui.viewmodel.impl.ResetViewModelImpl
import app.pivo.android.meet.ui.viewmodel.impl.ScanQRViewModelImpl
import app.pivo.android.meet.ui.viewmodel.impl.ScanViewModelImpl
import app.pivo.android.meet.ui.viewmodel.impl.SplashViewModelImpl

import dagger.Binds
import dagger.Module

@Module
interface ViewModelModule {

    /**
     * An instance obtained through this binding is not carried across fragment recreation, since
     * dagger-android creates a new subcomponent, and so a new scoped cache, on each injection.
     */
    @FragmentScope
    @Binds
    fun getLoginViewModel(viewModel: LoginViewModelImpl): LoginViewModel

    @FragmentScope
    @Binds
    fun getResetViewModel(viewModel: ResetViewModelImpl): ResetViewModel

    @FragmentScope
    @Binds
    fun getChangePasswordViewModel(viewModel: ChangeViewModelImpl): ChangePasswordViewModel

    @FragmentScope
    @Binds
    fun getRegistrationViewModel(viewModel: RegistrationViewModelImpl): RegistrationViewModel

    @FragmentScope
    @Binds
    fun getScanQRViewModel(viewModelImpl: ScanQRViewModelImpl): ScanQRCodeViewModel

    @FragmentScope
    @Binds
    fun getModeSelectionViewModel(viewModelImpl: ModeSelectionViewModelImpl): ModeSelectionViewModel

    @FragmentScope
    @Binds
    fun getConnectViewModel(viewModelImpl: ConnectViewModelImpl): ConnectViewModel

    @FragmentScope
    @Binds
    fun getSplashViewModel(viewModel: SplashViewModelImpl): SplashViewModel

    @FragmentScope
    @Binds
    fun getNewRoomViewModel(viewModelImpl: NewRoomViewModelImpl): NewRoomViewModel

    @FragmentScope
    @Binds
    fun getCastViewModel(viewModelImpl: CastViewModelImpl): CastViewModel

    @FragmentScope
    @Binds
    fun getMeetViewModel(viewModel: MeetViewModelImpl): MeetViewModel

    @FragmentScope
    @Binds
    fun getScanViewModel(viewModel: ScanViewModelImpl): ScanViewModel

    /**
     * Only P2PCallFragment's and CastFragment's subcomponents install VideoCallModule, so only
     * there can this implementation draw on the call objects that module provides.
     */
    @FragmentScope
    @Binds
    fun getTwilioViewModel(viewModelImpl: P2PCallViewModelImpl): P2PCallViewModel

}
