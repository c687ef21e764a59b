/*
 * Registers how MainActivity gets injected. The map binding files the subcomponent factory under
 * MainActivity.class, so an injection request for that activity looks up this factory and builds a
 * MainActivitySubcomponent. That subcomponent then fills the activity's fields from repository,
 * fragment, view-model and tracking-controller bindings.
 */
package app.pivo.android.meet.di.modules.activity;

import app.pivo.android.meet.MainActivity;
import app.pivo.android.meet.di.modules.RepositoryModule;
import app.pivo.android.meet.di.modules.TrackingControllerModule;
import app.pivo.android.meet.di.modules.fragment.FragmentModule;
import app.pivo.android.meet.di.scopes.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityModule_ContributeMainActivity.MainActivitySubcomponent.class)
public abstract class ActivityModule_ContributeMainActivity {

    /**
     * The private constructor keeps this holder of Dagger declarations from being instantiated.
     */
    private ActivityModule_ContributeMainActivity() {
    }

    /**
     * Binds casts the factory to the map's value type without a method body; a second map entry
     * with the same class key fails the graph build.
     */
    @Binds
    @IntoMap
    @ClassKey(MainActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MainActivitySubcomponent.Factory builder);

    /**
     * ActivityScope bindings inside this subcomponent are created once per subcomponent, so once
     * for each injected MainActivity.
     */
    @ActivityScope
    @Subcomponent(
            modules = {
                    RepositoryModule.class,
                    FragmentModule.class,
                    ViewModelImplModule.class,
                    ViewModelModule.class,
                    TrackingControllerModule.class
            }
    )
    public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MainActivity> {
        }
    }
}
