/*
 * Lists both subcomponents so that AppComponent can inject their factories.
 */
package app.pivo.android.meet.di.components

import dagger.Module

@Module(
    subcomponents = [
        AuthComponent::class,
        PresenterComponent::class
    ]
)
class AppSubComponent
