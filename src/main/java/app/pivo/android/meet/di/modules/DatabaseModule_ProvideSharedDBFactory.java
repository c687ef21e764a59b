/*
 * Supplies the DB object. get() obtains an Android Context from its provider and passes it to
 * DatabaseModule.provideSharedDB, throwing if that method returns null.
 */
package app.pivo.android.meet.di.modules;

import android.content.Context;

import app.pivo.android.meet.util.DB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideSharedDBFactory implements Factory<DB> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideSharedDBFactory(DatabaseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DB get() {
    // This class keeps no instance, so repeated calls return a shared DB only if provideSharedDB
    // itself hands back the same one.
    return provideSharedDB(module, contextProvider.get());
  }

  public static DatabaseModule_ProvideSharedDBFactory create(DatabaseModule module,
      Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideSharedDBFactory(module, contextProvider);
  }

  public static DB provideSharedDB(DatabaseModule instance, Context context) {
    // A null DB from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSharedDB(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
