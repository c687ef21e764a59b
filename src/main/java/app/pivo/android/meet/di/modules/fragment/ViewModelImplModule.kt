/*
 * Contributes each fragment view-model implementation to a map multibinding keyed by its own
 * class, for the fragment subcomponents that install this module. Every method returns the
 * implementation type itself, so each entry's value type is that same class, and Dagger groups map
 * contributions by their key and value types. Dagger builds an entry only when a map containing it
 * is requested.
 */
package app.pivo.android.meet.di.modules.fragment

import app.pivo.android.meet.di.scopes.FragmentScope
import app.pivo.android.meet.di.util.ViewModelKey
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
import dagger.multibindings.IntoMap

@Module
interface ViewModelImplModule {

    /**
     * Dagger rejects two contributions with the same ViewModelKey into one map at compile time, so
     * each implementation class may appear only once per map. This scoped entry and the matching
     * interface binding in ViewModelModule each cache their own reference, and they refer to one
     * object only if the implementation's own binding is scoped too.
     */
    @Binds
    @IntoMap
    @FragmentScope
    @ViewModelKey(LoginViewModelImpl::class)
    fun loginViewModelImpl(impl: LoginViewModelImpl): LoginViewModelImpl

    @Binds
    @IntoMap
    @FragmentScope
    @ViewModelKey(ResetViewModelImpl::class)
    fun resetViewModelImpl(impl: ResetViewModelImpl): ResetViewModelImpl

    @Binds
    @IntoMap
    @FragmentScope
    @ViewModelKey(ChangeViewModelImpl::class)
    fun changePasswordViewModelImpl(impl: ChangeViewModelImpl): ChangeViewModelImpl

    @Binds
    @IntoMap
    @FragmentScope
    @ViewModelKey(RegistrationViewModelImpl::class)
    fun registrationViewModelImpl(impl: RegistrationViewModelImpl): RegistrationViewModelImpl

    @Binds
    @IntoMap
    @FragmentScope
    @ViewModelKey(ScanQRViewModelImpl::class)
    fun scanQRCodeViewModelImpl(impl: ScanQRViewModelImpl): ScanQRViewModelImpl

    @Binds
    @IntoMap
    @FragmentScope
    @ViewModelKey(ModeSelectionViewModelImpl::class)
    fun modeSelectionViewModelImpl(impl: ModeSelectionViewModelImpl): ModeSelectionViewModelImpl

    @Binds
    @IntoMap
    @FragmentScope
    @ViewModelKey(ConnectViewModelImpl::class)
    fun connectViewModelImpl(impl: ConnectViewModelImpl): ConnectViewModelImpl

    @Binds
    @IntoMap
    @FragmentScope
    @ViewModelKey(SplashViewModelImpl::class)
    fun splashViewModelImpl(impl: SplashViewModelImpl): SplashViewModelImpl

    @Binds
    @IntoMap
    @FragmentScope
    @ViewModelKey(NewRoomViewModelImpl::class)
    fun roomMakerViewModelImpl(impl: NewRoomViewModelImpl): NewRoomViewModelImpl

    @Binds
    @IntoMap
    @FragmentScope
    @ViewModelKey(CastViewModelImpl::class)
    fun castViewModelImpl(impl: CastViewModelImpl): CastViewModelImpl

    @Binds
    @IntoMap
    @FragmentScope
    @ViewModelKey(MeetViewModelImpl::class)
    fun meetViewModelImpl(impl: MeetViewModelImpl): MeetViewModelImpl

    @Binds
    @IntoMap
    @FragmentScope
    @ViewModelKey(ScanViewModelImpl::class)
    fun scanViewModelImpl(impl: ScanViewModelImpl): ScanViewModelImpl

    @Binds
    @IntoMap
    @FragmentScope
    @ViewModelKey(P2PCallViewModelImpl::class)
    fun twilioViewModellImpl(impl: P2PCallViewModelImpl): P2PCallViewModelImpl

}
