/*
 * Root singleton Dagger graph for the app: it injects App through AndroidInjector and is built by
 * its factory. It installs the network, API, database and activity modules, plus AppSubComponent,
 * which adds the Auth and Presenter subcomponents. Each @Singleton provider in those modules
 * yields one instance per AppComponent.
 */
package app.pivo.android.meet.di.components

import android.content.Context
import app.pivo.android.meet.app.App
import app.pivo.android.meet.di.modules.ApiModule
import app.pivo.android.meet.di.modules.DatabaseModule
import app.pivo.android.meet.di.modules.NetworkModule
import app.pivo.android.meet.di.modules.activity.ActivityModule
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import dagger.android.AndroidInjector
import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        ActivityModule::class,
        AppSubComponent::class,
        DatabaseModule::class,
        NetworkModule::class,
        ApiModule::class,
        AndroidInjectionModule::class
    ]
)
interface AppComponent : AndroidInjector<App> {
    @Component.Factory
    interface Factory {
        /**
         * The Context given here is bound into the graph, so DatabaseModule, NetworkModule and the
         * connectivity checks can inject it.
         */
        fun create(@BindsInstance context: Context): AppComponent
    }
}
