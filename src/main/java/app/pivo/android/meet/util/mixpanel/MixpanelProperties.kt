/*
 * Turns call settings into the text values sent as analytics properties: booleans become fixed
 * word pairs, and the tracking, sensitivity and on-screen position enums become their constant
 * names with only the first letter in capitals.
 */
package app.pivo.android.meet.util.mixpanel

import android.content.res.Configuration
import app.pivo.android.appsdk.PivoSensitivity
import app.pivo.android.appsdk.PositionType
import app.pivo.android.appsdk.tracking.Tracking

/**
 * Analytics property values, e.g. FACE -> "Face".
 */
private fun Enum<*>.toProperty() = name.lowercase().replaceFirstChar { it.uppercase() }

fun Boolean.toCameraSideProperty() = if (this) "Front" else "Back"

fun Boolean.toSwitchProperty() = if (this) "On" else "Off"

/**
 * A constant that contains an underscore keeps it, and every letter after the first is lower case.
 */
fun Tracking.toTrackingProperty() = toProperty()

fun PivoSensitivity.toTrackingSpeedProperty() = toProperty()

fun PositionType.toOnScreenProperty() = toProperty()

/**
 * Takes a Configuration orientation.
 */
fun Int.toOrientaitonProperty() = if (this == Configuration.ORIENTATION_LANDSCAPE) "Landscape" else "Portrait"
