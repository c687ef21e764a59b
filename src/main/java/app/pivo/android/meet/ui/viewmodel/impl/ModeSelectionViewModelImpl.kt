/*
 * Relays the user record read from DB, and account-switch requests, to observers; each value is
 * wrapped in Event and posted into a private MutableLiveData that is exposed read-only as
 * LiveData. Clearing the session only calls DB and emits nothing.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.ui.viewmodel.ModeSelectionViewModel
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.Event

import javax.inject.Inject

import timber.log.Timber

class ModeSelectionViewModelImpl @Inject constructor(
    override val db: DB
) : ViewModel(), ModeSelectionViewModel {

    private val _userInfoLiveData = MutableLiveData<Event<LoginResponse.User>>()
    override val userInfoLiveData: LiveData<Event<LoginResponse.User>> get() = _userInfoLiveData

    private val _switchAccountLiveData = MutableLiveData<Event<Unit>>()
    override val switchAccountLiveData: LiveData<Event<Unit>> get() = _switchAccountLiveData

    override fun switchAccount() {
        // postValue hands the value to the main thread, so callers may run on any thread.
        _switchAccountLiveData.postValue(Event(Unit))
    }

    override fun getUserInfo() {

        Timber.e("userInfo = $_userInfoLiveData")
        Timber.e("userName = ${db.getUserData()}")
        // Reads DB a second time instead of reusing the value just logged.
        _userInfoLiveData.postValue(Event(db.getUserData()))
    }

    override fun clearSession() {
        db.clearUserSession()
    }
}
