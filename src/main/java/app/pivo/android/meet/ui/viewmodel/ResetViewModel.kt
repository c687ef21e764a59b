/*
 * Declares password reset by email, reporting messages, progress, a password-changed signal and
 * back navigation through plain LiveData.
 */
package app.pivo.android.meet.ui.viewmodel

import androidx.lifecycle.LiveData
import app.pivo.android.meet.data.source.remote.retrofit.models.MessageData

interface ResetViewModel {
    val messageLiveData: LiveData<MessageData>
    val progressLiveData: LiveData<Boolean>
    val passwordChangedLiveData: LiveData<Unit>
    val backLiveData: LiveData<Unit>

    fun reset(email: String)
    fun back()
}
