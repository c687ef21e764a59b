/*
 * Registers how Dagger's Android injection builds the injector for ChangePasswordScreen. The map
 * entry below points at a fragment-scoped subcomponent that installs the view-model modules, so
 * each screen instance gets its own scoped bindings.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.di.scopes.FragmentScope;
import app.pivo.android.meet.ui.screens.auth.ChangePasswordScreen;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentModule_ContributeChangePasswordScreen.ChangePasswordScreenSubcomponent.class)
public abstract class FragmentModule_ContributeChangePasswordScreen {

    /**
     * Private, so the module only carries bindings and cannot be instantiated.
     */
    private FragmentModule_ContributeChangePasswordScreen() {
    }

    /**
     * Entry keyed by ChangePasswordScreen.class; a duplicate key in one map fails the build.
     */
    @Binds
    @IntoMap
    @ClassKey(ChangePasswordScreen.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ChangePasswordScreenSubcomponent.Factory builder);

    @FragmentScope
    @Subcomponent(
            modules = {
                    ViewModelModule.class,
                    ViewModelImplModule.class
            })
    public interface ChangePasswordScreenSubcomponent extends AndroidInjector<ChangePasswordScreen> {
        // Dagger implements this factory, and the map entry above hands it out to build the
        // subcomponent for a screen.
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ChangePasswordScreen> {
        }
    }
}
