/*
 * Exposes a DB, an onboarding check and an onboarding-finished callback.
 */
package app.pivo.android.meet.ui.viewmodel

import app.pivo.android.meet.util.DB

interface ConnectViewModel {
    val db: DB
    fun canShowOnBoarding(): Boolean
    fun onOnBoardingFinished()
}
