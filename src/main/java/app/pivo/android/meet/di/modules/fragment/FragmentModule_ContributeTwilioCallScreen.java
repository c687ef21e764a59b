/*
 * Makes P2PCallFragment injectable. The ClassKey binding files its subcomponent factory under
 * P2PCallFragment.class, and the subcomponent built from it supplies view-model, use-case and
 * video-call bindings.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.di.scopes.FragmentScope;
import app.pivo.android.meet.ui.screens.call.p2pcall.P2PCallFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentModule_ContributeTwilioCallScreen.P2PCallFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeTwilioCallScreen {

    private FragmentModule_ContributeTwilioCallScreen() {
    }

    /**
     * The key is P2PCallFragment.class and is matched on the exact class; a duplicate key fails
     * the build.
     */
    @Binds
    @IntoMap
    @ClassKey(P2PCallFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(P2PCallFragmentSubcomponent.Factory builder);

    /**
     * VideoCallModule supplies the call manager, video client, audio switch and participant
     * manager; FragmentScope bindings here are shared within one fragment instance.
     */
    @FragmentScope
    @Subcomponent(
            modules = {
                    ViewModelModule.class,
                    ViewModelImplModule.class,
                    UseCaseModule.class,
                    VideoCallModule.class
            })
    public interface P2PCallFragmentSubcomponent extends AndroidInjector<P2PCallFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<P2PCallFragment> {
        }
    }
}
