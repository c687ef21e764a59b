/*
 * Makes OnBoardScreen injectable. The ClassKey binding files its subcomponent factory under
 * OnBoardScreen.class, and the subcomponent built from it adds no modules.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.ui.screens.onboarding.OnBoardScreen;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentModule_ContributeOnBoardScreen.OnBoardScreenSubcomponent.class)
public abstract class FragmentModule_ContributeOnBoardScreen {

    private FragmentModule_ContributeOnBoardScreen() {
    }

    /**
     * The entry is keyed by OnBoardScreen.class and matched on the exact class at injection time.
     */
    @Binds
    @IntoMap
    @ClassKey(OnBoardScreen.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(OnBoardScreenSubcomponent.Factory builder);

    /**
     * The subcomponent carries no scope annotation, so no scoped binding can be declared within
     * it; every dependency comes from the parent graph.
     */
    @Subcomponent
    public interface OnBoardScreenSubcomponent extends AndroidInjector<OnBoardScreen> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<OnBoardScreen> {
        }
    }
}
