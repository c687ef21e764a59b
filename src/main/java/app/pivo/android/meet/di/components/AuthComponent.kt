/*
 * Subcomponent of AppComponent with no members, built by its no-argument factory.
 */
package app.pivo.android.meet.di.components

import dagger.Subcomponent

@Subcomponent
interface AuthComponent {
    @Subcomponent.Factory
    interface Factory {
        fun create(): AuthComponent
    }
}
