/*
 * Makes OnBoardPage injectable. The ClassKey binding files its subcomponent factory under
 * OnBoardPage.class, and the subcomponent built from it lists no modules of its own.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.di.scopes.FragmentScope;
import app.pivo.android.meet.ui.screens.onboarding.OnBoardPage;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
        subcomponents = FragmentModule_ContributeOnBoardPage.OnBoardPageSubcomponent.class
)
public abstract class FragmentModule_ContributeOnBoardPage {

    private FragmentModule_ContributeOnBoardPage() {
    }

    /**
     * The injector map entry is found by the exact class of the page being injected.
     */
    @Binds
    @IntoMap
    @ClassKey(OnBoardPage.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(OnBoardPageSubcomponent.Factory builder);

    /**
     * With no modules, every dependency the page asks for must come from the enclosing graph;
     * FragmentScope still allows scoped bindings declared in this subcomponent.
     */
    @FragmentScope
    @Subcomponent
    public interface OnBoardPageSubcomponent extends AndroidInjector<OnBoardPage> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<OnBoardPage> {
        }
    }
}
