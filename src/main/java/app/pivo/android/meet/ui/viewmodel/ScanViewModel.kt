/*
 * Declares the device scan and connect contract: the screen calls the scan, connect and permission
 * methods. It then observes a STATE value, the found PivoDevice list and signals for another
 * connection, unsupported devices and opening the meeting.
 */
package app.pivo.android.meet.ui.viewmodel

import androidx.lifecycle.LiveData
import app.pivo.android.basicsdk.util.PivoDevice

interface ScanViewModel {
    val stateLiveData: LiveData<STATE>
    val scanResultsLiveData: LiveData<List<PivoDevice>>
    val permissionGrantedLiveData: LiveData<Unit>
    /**
     * Carries a String instead of Unit, unlike the other signal streams here.
     */
    val connectedToAnotherLiveData: LiveData<String>
    val unsupportedDeviceLiveData: LiveData<Unit>
    val openMeetLiveData: LiveData<Unit>

    fun startScan()
    fun clear()
    fun connectTo(device: PivoDevice)
    fun connectionFailed()
    fun onConnected()
    fun onConnectionEstablished(save: Boolean)
    fun disconnect()
    fun addDevice(device: PivoDevice)
    fun onPermissionGranted()
}
