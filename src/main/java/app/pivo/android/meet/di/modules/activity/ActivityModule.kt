/*
 * Registers MainActivity with dagger-android, which generates a subcomponent built from the five
 * listed modules to inject it.
 */
package app.pivo.android.meet.di.modules.activity

import app.pivo.android.meet.MainActivity
import app.pivo.android.meet.di.modules.RepositoryModule
import app.pivo.android.meet.di.modules.TrackingControllerModule
import app.pivo.android.meet.di.modules.fragment.FragmentModule
import app.pivo.android.meet.di.scopes.ActivityScope

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface ActivityModule {

    /**
     * Installing FragmentModule here makes each fragment subcomponent a child of this one, so
     * fragments can use activity-scoped bindings.
     */
    @ActivityScope
    @ContributesAndroidInjector(
        modules = [
            RepositoryModule::class,
            FragmentModule::class,
            ViewModelImplModule::class,
            ViewModelModule::class,
            TrackingControllerModule::class
        ]
    )
    fun contributeMainActivity(): MainActivity
}
