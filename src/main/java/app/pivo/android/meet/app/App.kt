/*
 * Builds the app-wide injection component from the application context and publishes the running
 * instance. It then starts the SDK and records an app-open analytics event.
 */
package app.pivo.android.meet.app

import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.meet.di.components.DaggerAppComponent
import app.pivo.android.meet.util.mixpanel.MixpanelUtil

import dagger.android.AndroidInjector
import dagger.android.DaggerApplication

/**
 * Class Name: App
 * Class Description: class dealing with the dagger dependency injector
 */
class App : DaggerApplication() {

    companion object {
        /**
         * Reading this before onCreate has run throws, and only App can assign it.
         */
        lateinit var instance: App
            private set
    }

    override fun applicationInjector(): AndroidInjector<App> {
        return DaggerAppComponent.factory().create(applicationContext)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        PivoProSdk.init(this)

        // Identify runs before the first tracked event of the session.
        MixpanelUtil.getInstance().identify()
        MixpanelUtil.getInstance().track("Open App")
    }

    override fun onTerminate() {
        super.onTerminate()

        MixpanelUtil.getInstance().clear()
    }
}
