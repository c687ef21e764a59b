package app.pivo.android.meet.util.event

import androidx.lifecycle.MutableLiveData
import app.pivo.android.meet.util.Event

/**
 * App-wide events: logoutLiveData (true logs the user out) and networkErrorEvent (true when a
 * call found no network).
 */
object EventBus {
    val logoutLiveData = MutableLiveData<Event<Boolean>>()
    val networkErrorEvent = MutableLiveData<Event<Boolean>>()
}
