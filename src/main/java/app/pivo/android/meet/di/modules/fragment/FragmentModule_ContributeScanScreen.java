/*
 * Makes ScanFragment injectable. The ClassKey binding files its subcomponent factory under
 * ScanFragment.class, and the subcomponent built from it injects the fragment with view-model
 * bindings only.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.di.scopes.FragmentScope;
import app.pivo.android.meet.ui.screens.scan.ScanFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentModule_ContributeScanScreen.ScanFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeScanScreen {

    private FragmentModule_ContributeScanScreen() {
    }

    /**
     * The map entry is matched on the exact class of the fragment being injected.
     */
    @Binds
    @IntoMap
    @ClassKey(ScanFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ScanFragmentSubcomponent.Factory builder);

    /**
     * No use-case module is listed, so any use-case dependency resolves here only if a parent
     * graph provides it.
     */
    @FragmentScope
    @Subcomponent(
            modules = {
                    ViewModelModule.class,
                    ViewModelImplModule.class
            }
    )
    public interface ScanFragmentSubcomponent extends AndroidInjector<ScanFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ScanFragment> {
        }
    }
}
