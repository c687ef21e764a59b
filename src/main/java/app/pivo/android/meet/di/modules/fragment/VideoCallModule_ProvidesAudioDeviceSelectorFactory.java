/*
 * Supplies an AudioSwitch by giving a Context from its provider to
 * VideoCallModule.providesAudioDeviceSelector through a static helper. The helper rejects a null
 * result, so injected fields of this type are never null.
 */
package app.pivo.android.meet.di.modules.fragment;

import android.content.Context;

import com.twilio.audioswitch.AudioSwitch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoCallModule_ProvidesAudioDeviceSelectorFactory implements Factory<AudioSwitch> {
  private final VideoCallModule module;

  /**
   * The Context is held as a provider and resolved lazily, once per get call, not at construction.
   */
  private final Provider<Context> contextProvider;

  public VideoCallModule_ProvidesAudioDeviceSelectorFactory(VideoCallModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioSwitch get() {
    // Each call reaches the module again, so two gets yield separate AudioSwitch objects unless
    // the module or the component's scoping returns a shared one.
    return providesAudioDeviceSelector(module, contextProvider.get());
  }

  public static VideoCallModule_ProvidesAudioDeviceSelectorFactory create(VideoCallModule module,
      Provider<Context> contextProvider) {
    return new VideoCallModule_ProvidesAudioDeviceSelectorFactory(module, contextProvider);
  }

  public static AudioSwitch providesAudioDeviceSelector(VideoCallModule instance, Context context) {
    // A null from the module fails here with a NullPointerException and this message.
    return Preconditions.checkNotNull(instance.providesAudioDeviceSelector(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
