/*
 * Makes SplashFragment injectable. The ClassKey binding files its subcomponent factory under
 * SplashFragment.class, and each injection builds a subcomponent that supplies view-model and
 * use-case bindings.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.di.scopes.FragmentScope;
import app.pivo.android.meet.ui.screens.SplashFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentModule_ContributeSplashScreen.SplashFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeSplashScreen {

    private FragmentModule_ContributeSplashScreen() {
    }

    /**
     * Binds needs no body; Dagger uses the signature to put the factory in the map under this key.
     */
    @Binds
    @IntoMap
    @ClassKey(SplashFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SplashFragmentSubcomponent.Factory builder);

    /**
     * FragmentScope bindings from these modules live once per subcomponent, so each SplashFragment
     * instance gets its own.
     */
    @FragmentScope
    @Subcomponent(
            modules = {
                    ViewModelModule.class,
                    ViewModelImplModule.class,
                    UseCaseModule.class
            })
    public interface SplashFragmentSubcomponent extends AndroidInjector<SplashFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SplashFragment> {
        }
    }
}
