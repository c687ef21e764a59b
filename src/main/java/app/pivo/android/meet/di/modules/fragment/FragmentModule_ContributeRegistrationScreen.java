/*
 * Makes RegistrationFragment injectable. The ClassKey binding files its subcomponent factory under
 * RegistrationFragment.class, and each injection builds a subcomponent that supplies view-model
 * and use-case bindings to the fragment.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.di.scopes.FragmentScope;
import app.pivo.android.meet.ui.screens.auth.RegistrationFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentModule_ContributeRegistrationScreen.RegistrationFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeRegistrationScreen {

    private FragmentModule_ContributeRegistrationScreen() {
    }

    /**
     * Binds maps the factory without a method body; the fragment's exact class is the lookup key,
     * and a duplicate key fails the build.
     */
    @Binds
    @IntoMap
    @ClassKey(RegistrationFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RegistrationFragmentSubcomponent.Factory builder);

    /**
     * FragmentScope bindings from these modules exist once per subcomponent, so each
     * RegistrationFragment instance gets its own.
     */
    @FragmentScope
    @Subcomponent(
            modules = {
                    ViewModelModule.class,
                    ViewModelImplModule.class,
                    UseCaseModule.class
            })
    public interface RegistrationFragmentSubcomponent extends AndroidInjector<RegistrationFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<RegistrationFragment> {
        }
    }
}
