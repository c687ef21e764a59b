/*
 * Fills in an OnBoardScreen fragment's dependencies by passing it the Android injector that its
 * fragment base type requires. The injector provider is captured when this object is built.
 */
package app.pivo.android.meet.ui.screens.onboarding;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class OnBoardScreen_MembersInjector implements MembersInjector<OnBoardScreen> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  public OnBoardScreen_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
  }

  public static MembersInjector<OnBoardScreen> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    return new OnBoardScreen_MembersInjector(androidInjectorProvider);
  }

  @Override
  public void injectMembers(OnBoardScreen instance) {
    // The provider is asked on each injection, and the base fragment's static helper assigns the
    // result to the instance.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
  }
}
