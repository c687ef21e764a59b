/*
 * Exposes ViewModelFactory as the activity's ViewModelProvider.Factory and MainViewModelImpl as a
 * plain MainViewModel.
 */
package app.pivo.android.meet.di.modules.activity

import androidx.lifecycle.ViewModelProvider

import app.pivo.android.meet.di.scopes.ActivityScope
import app.pivo.android.meet.di.util.ViewModelFactory
import app.pivo.android.meet.ui.viewmodel.MainViewModel
import app.pivo.android.meet.ui.viewmodel.impl.MainViewModelImpl

import dagger.Binds
import dagger.Module

@Module
interface ViewModelModule {

    /**
     * Scoping this binding keeps one factory reference for the activity subcomponent's lifetime,
     * and fragment subcomponents below it receive that same reference.
     */
    @ActivityScope
    @Binds
    fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    @ActivityScope
    @Binds
    fun getAppViewModel(mainViewModel: MainViewModelImpl): MainViewModel
}
