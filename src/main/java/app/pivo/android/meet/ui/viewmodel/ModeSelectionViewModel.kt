/*
 * Exposes a DB, Event-wrapped user-info and account-switch streams, and commands to fetch user
 * info, clear the session and switch account.
 */
package app.pivo.android.meet.ui.viewmodel

import androidx.lifecycle.LiveData
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.Event

interface ModeSelectionViewModel {
    val db: DB
    val userInfoLiveData: LiveData<Event<LoginResponse.User>>
    val switchAccountLiveData: LiveData<Event<Unit>>

    fun getUserInfo()
    fun clearSession()
    fun switchAccount()
}
