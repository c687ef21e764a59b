package app.pivo.android.meet.di.modules

import android.content.Context
import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.meet.di.scopes.ActivityScope
import app.pivo.android.meet.util.tracking.TrackingManager
import dagger.Module
import dagger.Provides

@Module
class TrackingControllerModule {

    /**
     * Scoped to the activity's graph that installs this module, so init runs once per graph;
     * getInstance depends on that earlier init.
     */
    @Provides
    @ActivityScope
    fun provideTrackingController(context: Context): PivoProSdk {
        PivoProSdk.init(context)
        return PivoProSdk.getInstance()
    }

    /**
     * Unscoped: every injection gets a new TrackingManager.
     */
    @Provides
    fun provideTrackingManager(context: Context): TrackingManager {
        return TrackingManager(context)
    }

}
