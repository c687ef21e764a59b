/*
 * Makes LoginFragment injectable. The ClassKey binding files its subcomponent factory under
 * LoginFragment.class, and each injection builds a subcomponent that provides view-model and
 * use-case bindings.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.di.scopes.FragmentScope;
import app.pivo.android.meet.ui.screens.auth.LoginFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentModule_ContributeLoginScreen.LoginFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeLoginScreen {

    private FragmentModule_ContributeLoginScreen() {
    }

    /**
     * The map entry is found by the fragment's exact class; a second entry with this key fails the
     * build.
     */
    @Binds
    @IntoMap
    @ClassKey(LoginFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LoginFragmentSubcomponent.Factory builder);

    /**
     * FragmentScope bindings from these modules are created once per subcomponent, so once for
     * each LoginFragment injected.
     */
    @FragmentScope
    @Subcomponent(
            modules = {
                    ViewModelModule.class,
                    ViewModelImplModule.class,
                    UseCaseModule.class
            })
    public interface LoginFragmentSubcomponent extends AndroidInjector<LoginFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<LoginFragment> {
        }
    }
}
