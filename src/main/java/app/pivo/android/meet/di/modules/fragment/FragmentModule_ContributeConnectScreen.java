/*
 * Makes ConnectFragment injectable. The ClassKey binding files its subcomponent factory under
 * ConnectFragment.class, and the subcomponent built from that factory injects the fragment using
 * view-model bindings only.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.di.scopes.FragmentScope;
import app.pivo.android.meet.ui.screens.modeselection.ConnectFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentModule_ContributeConnectScreen.ConnectFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeConnectScreen {

    private FragmentModule_ContributeConnectScreen() {
    }

    /**
     * Looked up by the fragment's exact class when injection runs; a duplicate key elsewhere fails
     * the build.
     */
    @Binds
    @IntoMap
    @ClassKey(ConnectFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ConnectFragmentSubcomponent.Factory builder);

    /**
     * No use-case or video-call module is listed, so such bindings resolve here only if a parent
     * graph supplies them.
     */
    @FragmentScope
    @Subcomponent(
            modules = {
                    ViewModelModule.class,
                    ViewModelImplModule.class
            })
    public interface ConnectFragmentSubcomponent extends AndroidInjector<ConnectFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ConnectFragment> {
        }
    }
}
