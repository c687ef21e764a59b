/*
 * Makes ResetFragment injectable. The ClassKey binding files its subcomponent factory under
 * ResetFragment.class, and injecting the fragment builds a subcomponent with view-model and
 * use-case bindings.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.di.scopes.FragmentScope;
import app.pivo.android.meet.ui.screens.auth.ResetFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentModule_ContributeResetScreen.ResetFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeResetScreen {

    private FragmentModule_ContributeResetScreen() {
    }

    /**
     * Found by the fragment's exact class at injection time; a second binding with this key fails
     * the graph build.
     */
    @Binds
    @IntoMap
    @ClassKey(ResetFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ResetFragmentSubcomponent.Factory builder);

    /**
     * Because one subcomponent is built per injection, FragmentScope bindings are not shared
     * between ResetFragment instances.
     */
    @FragmentScope
    @Subcomponent(
            modules = {
                    ViewModelModule.class,
                    ViewModelImplModule.class,
                    UseCaseModule.class
            })
    public interface ResetFragmentSubcomponent extends AndroidInjector<ResetFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ResetFragment> {
        }
    }
}
