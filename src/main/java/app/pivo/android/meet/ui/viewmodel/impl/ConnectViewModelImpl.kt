/*
 * Gates the connect onboarding on a stored showing count and a per-instance flag; finishing the
 * onboarding raises the count and closes the flag.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import androidx.lifecycle.ViewModel

import app.pivo.android.meet.ui.viewmodel.ConnectViewModel
import app.pivo.android.meet.util.DB

import javax.inject.Inject

class ConnectViewModelImpl @Inject constructor(
    override val db: DB
) : ViewModel(), ConnectViewModel {
    private val CONNECT_ONBOARDING_LIMIT = 20
    private var notShownYet = true

    override fun canShowOnBoarding(): Boolean {
        // Both conditions must hold: a stored count of 19 still passes, but 20 does not.
        return db.connectOnBoardingCount() < CONNECT_ONBOARDING_LIMIT && notShownYet
    }

    override fun onOnBoardingFinished() {
        db.incConnectOnBoardingCount()
        notShownYet = false
    }
}
