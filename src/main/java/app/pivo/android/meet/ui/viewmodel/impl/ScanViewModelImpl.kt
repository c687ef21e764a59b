/*
 * Runs the scan-and-connect flow for a rotator device and reports each step to the UI through
 * LiveData. startScan disconnects, empties the list and starts the SDK scan, while addDevice
 * collects results into scanDevices. After two seconds, showDevices reports that nothing was
 * found, connects to the only device or the saved one, or publishes the list. connectTo records
 * the chosen device that onConnected and onConnectionEstablished later read, so it must run before
 * them. A successful connection stores the address and version, then signals that the meet screen
 * should open one second later.
 */
package app.pivo.android.meet.ui.viewmodel.impl

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.basicsdk.util.PivoDevice
import app.pivo.android.basicsdk.util.PivoType
import app.pivo.android.basicsdk.util.Version
import app.pivo.android.meet.ui.viewmodel.STATE
import app.pivo.android.meet.ui.viewmodel.ScanViewModel
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.mixpanel.MixpanelUtil

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

class ScanViewModelImpl @Inject constructor(private val db: DB) : ViewModel(), ScanViewModel, LifecycleObserver {

    private val _scanResultsLiveData = MutableLiveData<List<PivoDevice>>()
    private val _unsupportedDeviceLiveData = MutableLiveData<Unit>()
    private val _connectedToAnotherLiveData = MutableLiveData<String>()
    private val _permissionGrantedLiveData = MutableLiveData<Unit>()
    private val _openMeetLiveData = MutableLiveData<Unit>()
    private val _stateLiveData = MutableLiveData<STATE>()

    override val permissionGrantedLiveData: LiveData<Unit>
        get() = _permissionGrantedLiveData

    override val openMeetLiveData: LiveData<Unit>
        get() = _openMeetLiveData

    override val stateLiveData: LiveData<STATE>
        get() = _stateLiveData

    override val scanResultsLiveData: MutableLiveData<List<PivoDevice>>
        get() = _scanResultsLiveData

    override val unsupportedDeviceLiveData: LiveData<Unit>
        get() = _unsupportedDeviceLiveData

    override val connectedToAnotherLiveData: LiveData<String>
        get() = _connectedToAnotherLiveData

    private var job: Job? = null
    /**
     * Set only in connectTo; reading it before the first connectTo throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var connectedDevice: PivoDevice
    /**
     * Filled by addDevice and read by showDevices; clear swaps in a new empty list and posts it as
     * the scan results.
     */
    var scanDevices = ArrayList<PivoDevice>()

    init {
        _scanResultsLiveData.value = ArrayList()
        _stateLiveData.value = STATE.INITIAL
    }

    override fun onConnected() {
        val rotatorAddress = db.getRotatorAddress()
        // Only the saved rotator completes at once; any other device is reported by name through
        // connectedToAnotherLiveData, and onConnectionEstablished completes it later.
        if (connectedDevice.macAddress == rotatorAddress)
            connectedSuccessFully()
        else {
            val deviceName = String.format(Locale.getDefault(), "%s", connectedDevice.name)
            _connectedToAnotherLiveData.postValue(deviceName)
        }
    }

    override fun onConnectionEstablished(save: Boolean) {
        if (save)
            db.saveRotatorAddress(connectedDevice.macAddress)
        connectedSuccessFully()
    }

    override fun connectTo(device: PivoDevice) {
        connectedDevice = device
        _stateLiveData.postValue(STATE.CONNECTING)
        PivoProSdk.getInstance().connectTo(connectedDevice)
    }

    override fun connectionFailed() {
        clear()
        // With the list just cleared, showDevices waits two seconds and then posts NOT_FOUND; this
        // launch is not stored in job, so disconnect does not cancel it.
        viewModelScope.launch {
            showDevices()
        }
    }

    override fun clear() {
        scanDevices = ArrayList()
        _scanResultsLiveData.postValue(scanDevices)
        PivoProSdk.getInstance().stopScan()
    }

    override fun startScan() {
        disconnect()
        clear()
        PivoProSdk.getInstance().scan()
        _stateLiveData.postValue(STATE.SEARCHING)
        // Kept so that disconnect, which the next startScan also calls, can cancel this pending
        // showDevices.
        job = viewModelScope.launch {
            showDevices()
        }
    }

    // After a short scan window, connect to the only or the saved device; otherwise show the list
    private suspend fun showDevices(){
        // Example: three devices where one matches the saved address connect to that one, and
        // three with no match post LIST; a single device is connected even if it is not the saved
        // one.
        delay(2000)
        val rotator = db.getRotatorAddress()
        if(scanDevices.isEmpty()){
            _stateLiveData.postValue(STATE.NOT_FOUND)
            clear()
        }else
            if (scanDevices.size == 1){
                connectTo(scanDevices[0])
            }else{
                var rotatorDevice: PivoDevice? = null
                // addDevice allows only one entry per address, so at most one device can match
                // here.
                scanDevices.forEach {
                    if (it.macAddress == rotator){
                        rotatorDevice = it
                    }
                }
                if (rotatorDevice == null){
                    _scanResultsLiveData.postValue(scanDevices)
                    _stateLiveData.postValue(STATE.LIST)
                }else{
                    rotatorDevice?.run {
                        connectTo(this)
                    }
                }

            }
    }

    override fun addDevice(device: PivoDevice) {
        // Devices with an empty address are ignored; a repeated address replaces the earlier entry
        // in its place instead of adding a second one.
        if (device.macAddress.isNotEmpty()) {
            for (i in scanDevices.indices) {
                if (scanDevices[i].macAddress == device.macAddress) {
                    scanDevices[i] = device
                    return
                }
            }

            scanDevices.add(device)
        }
    }

    override fun onPermissionGranted() {
        _permissionGrantedLiveData.postValue(Unit)
    }

    private fun connectedSuccessFully() {
        _stateLiveData.postValue(STATE.PAIRED)
        Timber.e("SAVING ${connectedDevice.macAddress} \n\n\n")
        db.saveTempPivoMACAddress(connectedDevice.macAddress)
        val pivoProSdk = PivoProSdk.getInstance()
        // Without a live SDK connection, Version(0, PivoType.RED) is saved instead of a reported
        // version.
        val version = if (pivoProSdk.isPivoConnected) pivoProSdk.version
        else Version(0, PivoType.RED)
        db.saveTempVersion(version)
        MixpanelUtil.getInstance().track("Press Connect")
        viewModelScope.launch {
            // The meet screen is signalled one second after PAIRED is posted.
            delay(1000)
            _openMeetLiveData.postValue(Unit)
        }
    }

    override fun disconnect() {
        PivoProSdk.getInstance().disconnect()

        _stateLiveData.postValue(STATE.INITIAL)

        // Cancelling stops an earlier scan's showDevices from posting a state or connecting after
        // this reset.
        job?.cancel()
    }
}
