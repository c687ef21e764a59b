/*
 * Builds a PermissionUtil from the module for the Dagger graph, first taking a Context from its
 * provider and passing it to the module's providesPermissionUtil.
 */
package app.pivo.android.meet.di.modules.fragment;

import android.content.Context;

import app.pivo.android.meet.util.PermissionUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoCallModule_ProvidesPermissionUtilFactory implements Factory<PermissionUtil> {
  private final VideoCallModule module;

  private final Provider<Context> contextProvider;

  public VideoCallModule_ProvidesPermissionUtilFactory(VideoCallModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionUtil get() {
    // The Context is fetched from the provider on every get, so that provider's scope decides
    // whether the same Context is reused.
    return providesPermissionUtil(module, contextProvider.get());
  }

  public static VideoCallModule_ProvidesPermissionUtilFactory create(VideoCallModule module,
      Provider<Context> contextProvider) {
    return new VideoCallModule_ProvidesPermissionUtilFactory(module, contextProvider);
  }

  /**
   * A null return from the module throws a NullPointerException with the message below instead of
   * reaching the injection site.
   */
  public static PermissionUtil providesPermissionUtil(VideoCallModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providesPermissionUtil(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
