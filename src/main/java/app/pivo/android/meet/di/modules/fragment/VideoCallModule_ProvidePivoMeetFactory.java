/*
 * Supplies a CallManager to the graph by delegating to VideoCallModule.providePivoMeet. The get
 * method resolves a Context from its provider and passes it, with the module instance, to the
 * static helper, which rejects a null result.
 */
package app.pivo.android.meet.di.modules.fragment;

import android.content.Context;

import com.dalsanor.webrtclib.CallManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoCallModule_ProvidePivoMeetFactory implements Factory<CallManager> {
  /**
   * The module instance whose method builds the value; it is held so every get call reuses it.
   */
  private final VideoCallModule module;

  private final Provider<Context> contextProvider;

  public VideoCallModule_ProvidePivoMeetFactory(VideoCallModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CallManager get() {
    // Nothing is cached here: each call fetches a Context and calls the module again, so any
    // single-instance rule comes from how the component scopes this binding.
    return providePivoMeet(module, contextProvider.get());
  }

  public static VideoCallModule_ProvidePivoMeetFactory create(VideoCallModule module,
      Provider<Context> contextProvider) {
    return new VideoCallModule_ProvidePivoMeetFactory(module, contextProvider);
  }

  public static CallManager providePivoMeet(VideoCallModule instance, Context context) {
    // A null from the module becomes a NullPointerException with this message instead of reaching
    // the injected field.
    return Preconditions.checkNotNull(instance.providePivoMeet(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
