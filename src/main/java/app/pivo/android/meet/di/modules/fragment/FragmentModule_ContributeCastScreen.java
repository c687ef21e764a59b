/*
 * Files CastFragmentSubcomponent.Factory in the injector map under CastFragment.class. Injecting a
 * CastFragment builds that subcomponent, which supplies view-model, use-case and video-call
 * bindings to the fragment.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.di.scopes.FragmentScope;
import app.pivo.android.meet.ui.screens.cast.CastFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
        subcomponents = FragmentModule_ContributeCastScreen.CastFragmentSubcomponent.class
)
public abstract class FragmentModule_ContributeCastScreen {

    private FragmentModule_ContributeCastScreen() {
    }

    /**
     * The key is the exact class, so a subclass of CastFragment would find no entry through this
     * binding.
     */
    @Binds
    @IntoMap
    @ClassKey(CastFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CastFragmentSubcomponent.Factory builder);

    /**
     * VideoCallModule brings in the call manager, video client, audio switch and participant
     * manager bindings; FragmentScope bindings here live once per injected fragment.
     */
    @FragmentScope
    @Subcomponent(
            modules = {
                    ViewModelModule.class,
                    ViewModelImplModule.class,
                    UseCaseModule.class,
                    VideoCallModule.class
            }
    )
    public interface CastFragmentSubcomponent extends AndroidInjector<CastFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CastFragment> {
        }
    }
}
