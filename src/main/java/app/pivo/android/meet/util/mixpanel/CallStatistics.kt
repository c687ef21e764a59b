package app.pivo.android.meet.util.mixpanel

/**
 * The properties a call collects for its "Press End Meet" event.
 */
class CallStatistics {
    val properties = HashMap<String, String>()

    fun addProperty(name: String, value: String) {
        properties[name] = value
    }

    fun addCallDurationProperty(seconds: Long) {
        properties["Call Duration"] = seconds.toString()
    }

    fun addGCDurationProperty(seconds: Long) {
        properties["Guest Control Duration"] = seconds.toString()
    }
}
