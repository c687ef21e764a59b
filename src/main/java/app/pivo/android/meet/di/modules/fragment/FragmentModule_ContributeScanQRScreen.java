/*
 * Makes ScanQRCodeFragment injectable. The ClassKey binding files its subcomponent factory under
 * ScanQRCodeFragment.class, and each injection builds a subcomponent that fills the fragment from
 * view-model and use-case bindings.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.di.scopes.FragmentScope;
import app.pivo.android.meet.ui.screens.modeselection.ScanQRCodeFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentModule_ContributeScanQRScreen.ScanQRCodeFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeScanQRScreen {

    private FragmentModule_ContributeScanQRScreen() {
    }

    /**
     * The key is the exact fragment class, so only instances of ScanQRCodeFragment itself match
     * this entry.
     */
    @Binds
    @IntoMap
    @ClassKey(ScanQRCodeFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ScanQRCodeFragmentSubcomponent.Factory builder);

    /**
     * FragmentScope bindings from these modules are created once per subcomponent, meaning once
     * per injected fragment.
     */
    @FragmentScope
    @Subcomponent(
            modules = {
                    ViewModelModule.class,
                    ViewModelImplModule.class,
                    UseCaseModule.class
            })
    public interface ScanQRCodeFragmentSubcomponent extends AndroidInjector<ScanQRCodeFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ScanQRCodeFragment> {
        }
    }
}
