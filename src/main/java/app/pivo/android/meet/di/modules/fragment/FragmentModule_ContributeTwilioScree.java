/*
 * Makes CallRoomMakerFragment injectable. The ClassKey binding files its subcomponent factory
 * under CallRoomMakerFragment.class, and each injection builds a subcomponent with view-model and
 * use-case bindings.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.di.scopes.FragmentScope;
import app.pivo.android.meet.ui.screens.modeselection.CallRoomMakerFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentModule_ContributeTwilioScree.CallRoomMakerFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeTwilioScree {

    private FragmentModule_ContributeTwilioScree() {
    }

    /**
     * Looked up by the exact class of the fragment being injected.
     */
    @Binds
    @IntoMap
    @ClassKey(CallRoomMakerFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CallRoomMakerFragmentSubcomponent.Factory builder);

    /**
     * No video-call module is listed, so call bindings reach this fragment only if a parent graph
     * provides them.
     */
    @FragmentScope
    @Subcomponent(
            modules = {
                    ViewModelModule.class,
                    ViewModelImplModule.class,
                    UseCaseModule.class
            })
    public interface CallRoomMakerFragmentSubcomponent extends AndroidInjector<CallRoomMakerFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CallRoomMakerFragment> {
        }
    }
}
