/*
 * Fills in an OnBoardPage fragment's dependencies after it has been constructed, by handing it the
 * Android injector that its fragment base type expects. The provider is stored once, when the
 * injector is created.
 */
package app.pivo.android.meet.ui.screens.onboarding;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class OnBoardPage_MembersInjector implements MembersInjector<OnBoardPage> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  public OnBoardPage_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
  }

  public static MembersInjector<OnBoardPage> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    return new OnBoardPage_MembersInjector(androidInjectorProvider);
  }

  @Override
  public void injectMembers(OnBoardPage instance) {
    // The provider is asked for a value on every call, and the base fragment's static helper
    // performs the actual field write.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
  }
}
