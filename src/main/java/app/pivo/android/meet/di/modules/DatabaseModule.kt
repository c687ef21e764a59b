/*
 * Supplies one DB per app graph, built from the Context bound by the factory; NetworkModule reads
 * the gate host and the tokens from it.
 */
package app.pivo.android.meet.di.modules

import android.content.Context
import app.pivo.android.meet.util.DB
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DatabaseModule {

    @Provides
    @Singleton
    fun provideSharedDB(context: Context) : DB{
        return DB(context)
    }

}
