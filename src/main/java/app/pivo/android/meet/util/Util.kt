/*
 * Stateless helpers for the device state the app depends on: network reachability, BLE support,
 * the location and Bluetooth switches, rotation lock and orientation. It also starts the settings
 * Intents whose results come back through the Activity's onActivityResult with the given request
 * code. MediaState extensions flip and test ENABLED and MUTED. Every query reads system services
 * or settings afresh on each call, with nothing cached.
 */
package app.pivo.android.meet.util

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings

import org.webrtc.MediaState

object Util {
    /**
     * On API 23+ this inspects the active network's capabilities, and on older releases the
     * activeNetworkInfo type. Only Wi-Fi, cellular or Ethernet count, and any other transport,
     * such as Bluetooth, returns false. It checks that such a transport exists, not that the
     * network is validated.
     */
    fun isInternetAvailable(context: Context) : Boolean {
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).run {
            if (Build.VERSION.SDK_INT >= 23) {
                return activeNetwork?.run {
                    getNetworkCapabilities(this)?.run {
                        return when {
                            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                                true
                            }
                            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                                true
                            }
                            hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                                true
                            }
                            else -> {
                                false
                            }
                        }
                    }
                } ?: return false
            } else {
                return activeNetworkInfo?.run {
                    return when(type) {
                        ConnectivityManager.TYPE_WIFI -> true
                        ConnectivityManager.TYPE_MOBILE -> true
                        ConnectivityManager.TYPE_ETHERNET -> true
                        else -> false
                    }
                } ?: return false
            }
        }
    }
    fun bleSupported(context: Context) = context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    /**
     * Both branches yield a non-null Boolean despite the nullable type. Before API 28,
     * LOCATION_MODE is read with LOCATION_MODE_OFF as the default, so a missing setting counts as
     * disabled.
     */
    fun locationEnabled(context: Context) : Boolean? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val locationManager : LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager;
            return locationManager.isLocationEnabled
        } else {
            val locationMode : Int =
                    Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        }
    }
    /**
     * The result arrives in activity.onActivityResult under requestCode, where callers can query
     * locationEnabled again.
     */
    fun enableLocation(activity: Activity, requestCode : Int) {
        val locIntent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        activity.startActivityForResult(locIntent, requestCode)
    }
    /**
     * ACTION_REQUEST_ENABLE shows the system prompt to turn Bluetooth on, and its result code
     * reports whether the user accepted.
     */
    fun enableBluetooth(activity : Activity, requestCode : Int) {
        val btIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        activity.startActivityForResult(btIntent, requestCode)
    }
    /**
     * A device without a Bluetooth adapter gets null from getDefaultAdapter, which is reported as
     * false.
     */
    fun bluetoothEnabled() : Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled ?: false
    fun isOrientationLocked(context: Context) : Boolean{
        // A missing ACCELEROMETER_ROTATION value defaults to 0 and therefore counts as locked.
        val autoRotateOn = Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
        return !autoRotateOn
    }
    fun isPortrait(context: Context) : Boolean {
        // Any orientation other than landscape counts as portrait, including undefined.
        return context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Every state other than ENABLED becomes ENABLED. Because these extensions are members of
     * Util, callers need Util in scope to use them.
     */
    fun MediaState.toggle() = if (this == MediaState.ENABLED) MediaState.MUTED else MediaState.ENABLED
    fun MediaState.isMuted() = this == MediaState.MUTED
    fun MediaState.isEnabled() = this == MediaState.ENABLED
}
