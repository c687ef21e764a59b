/*
 * Subcomponent with no modules or injection methods, built by its no-argument factory.
 */
package app.pivo.android.meet.di.components

import dagger.Subcomponent

@Subcomponent(
)
interface PresenterComponent {
    @Subcomponent.Factory
    interface Factory {
        fun create(): PresenterComponent
    }
}
