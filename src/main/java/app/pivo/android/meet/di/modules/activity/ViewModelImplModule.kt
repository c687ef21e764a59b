/*
 * Adds MainViewModelImpl to an activity-level map multibinding whose values are typed
 * MainViewModel.
 */
package app.pivo.android.meet.di.modules.activity

import app.pivo.android.meet.di.scopes.ActivityScope
import app.pivo.android.meet.di.util.ViewModelKey
import app.pivo.android.meet.ui.viewmodel.MainViewModel
import app.pivo.android.meet.ui.viewmodel.impl.MainViewModelImpl

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
interface ViewModelImplModule {

    /**
     * The map key is the implementation class, not the interface, so any lookup must use
     * MainViewModelImpl::class.
     */
    @Binds
    @IntoMap
    @ActivityScope
    @ViewModelKey(MainViewModelImpl::class)
    fun getMainViewModel(impl: MainViewModelImpl): MainViewModel
}
