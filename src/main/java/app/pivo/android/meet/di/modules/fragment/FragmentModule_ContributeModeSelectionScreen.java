/*
 * Makes ModeSelectionFragment injectable. The ClassKey binding files its subcomponent factory
 * under ModeSelectionFragment.class, and injecting the fragment builds a subcomponent that fills
 * its fields from view-model and use-case bindings.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.di.scopes.FragmentScope;
import app.pivo.android.meet.ui.screens.modeselection.ModeSelectionFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentModule_ContributeModeSelectionScreen.ModeSelectionFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeModeSelectionScreen {

    private FragmentModule_ContributeModeSelectionScreen() {
    }

    /**
     * The abstract method has no body; Dagger uses it only to place the factory in the map under
     * this class key.
     */
    @Binds
    @IntoMap
    @ClassKey(ModeSelectionFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ModeSelectionFragmentSubcomponent.Factory builder);

    /**
     * One subcomponent is built per injection, so FragmentScope bindings here are shared only
     * within a single fragment instance.
     */
    @FragmentScope
    @Subcomponent(
            modules = {
                    ViewModelModule.class,
                    ViewModelImplModule.class,
                    UseCaseModule.class
            })
    public interface ModeSelectionFragmentSubcomponent extends AndroidInjector<ModeSelectionFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ModeSelectionFragment> {
        }
    }
}
