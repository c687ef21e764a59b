/*
 * Declares registration: register takes first and last name, email and password, and outcomes
 * arrive as plain LiveData messages, progress flags, a registered signal and a back signal.
 */
package app.pivo.android.meet.ui.viewmodel

import androidx.lifecycle.LiveData
import app.pivo.android.meet.data.source.remote.retrofit.models.MessageData

interface RegistrationViewModel {
    val messageLiveData: LiveData<MessageData>
    val progressLiveData: LiveData<Boolean>
    val registeredLiveData: LiveData<Unit>
    val backLiveData: LiveData<Unit>

    fun register(firstName: String, lastName: String, email: String, password: String)
    fun back()
}
