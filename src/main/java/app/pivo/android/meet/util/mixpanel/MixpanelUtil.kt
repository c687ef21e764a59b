package app.pivo.android.meet.util.mixpanel

import android.content.Context
import app.pivo.android.meet.R
import app.pivo.android.meet.app.App

import com.mixpanel.android.mpmetrics.MixpanelAPI

import org.json.JSONObject

/**
 * The app's analytics, on the Mixpanel library. The project token is the string resource
 * mixpanel_token; the system property mixpanel.url, when set, names the server events go to.
 */
class MixpanelUtil private constructor(context: Context) {

    private val mixpanel = MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_token), false)
        .apply { System.getProperty("mixpanel.url")?.let { setServerURL(it) } }

    fun identify() = mixpanel.identify(mixpanel.distinctId)

    fun clear() {
        mixpanel.flush()
        mixpanel.reset()
    }

    fun track(event: String) = mixpanel.track(event)

    fun track(event: String, properties: Map<String, String>) = mixpanel.trackMap(event, properties)

    fun trackWithProperty(event: String, name: String, value: String) =
        mixpanel.track(event, JSONObject().put(name, value))

    fun addUserProperty(name: String, value: String) = mixpanel.people.set(name, value)

    companion object {
        /**
         * Built on first use from App.instance, which App.onCreate sets first.
         */
        @get:JvmName("sharedInstance")
        val instance: MixpanelUtil by lazy { MixpanelUtil(App.instance) }

        @JvmStatic
        fun getInstance() = instance
    }
}
