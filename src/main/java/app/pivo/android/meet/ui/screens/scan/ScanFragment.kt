/*
 * Drives the screen that finds and pairs a Pivo device over Bluetooth, showing one of six layouts
 * at a time according to the STATE published by ScanViewModel. The connect and try-again buttons
 * run checkPermission, which requests permissions and then checks Bluetooth and location before
 * telling the view model that permission is granted. The permission observer then either starts a
 * scan or, once skipping is unlocked, goes straight to the room creator. Between onStart and
 * onStop, PivoEventBus events are forwarded to the view model. Its scan results are copied into
 * scanResult and reach the adapter only when the state becomes LIST.
 */
package app.pivo.android.meet.ui.screens.scan

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.pivo.android.basicsdk.events.PivoEvent
import app.pivo.android.basicsdk.events.PivoEventBus
import app.pivo.android.basicsdk.util.PivoDevice
import app.pivo.android.meet.R
import app.pivo.android.meet.di.util.DaggerFragment
import app.pivo.android.meet.ui.screens.scan.adapters.ScanResultsAdapter
import app.pivo.android.meet.ui.viewmodel.STATE
import app.pivo.android.meet.ui.viewmodel.ScanViewModel
import app.pivo.android.meet.util.Util
import app.pivo.android.meet.util.extensions.rotateView
import app.pivo.android.meet.util.extensions.showMessage

import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions

import io.reactivex.functions.Consumer

import javax.inject.Inject

import app.pivo.android.meet.ui.dialogs.DialogUtility

import timber.log.Timber

/**
 * Built on DaggerFragment with the scan layout, and overrides its onCloseApp and onConnected
 * callbacks.
 */
class ScanFragment : DaggerFragment(R.layout.fragment_scan) {

    /**
     * Must be injected before onViewCreated runs, because the listeners and initObservers
     * dereference it and an uninitialized lateinit would throw.
     */
    @Inject
    lateinit var scanViewModel: ScanViewModel

    /**
     * Becomes true only after the seventh tap on btn_skip_pivo. It lives on the fragment instance,
     * so a new instance starts with scanning required again.
     */
    private var skipScanning: Boolean = false

    /**
     * Uses the fragment itself as lifecycle owner. LiveData ignores a second observe call with the
     * same observer and owner, so repeated onViewCreated calls add no duplicate observers.
     */
    private fun initObservers() {

        scanViewModel.openMeetLiveData.observe(this, openPresenterObserver)
        scanViewModel.connectedToAnotherLiveData.observe(this, connectedToAnotherObserver)
        scanViewModel.permissionGrantedLiveData.observe(this, permissionObserver)
        scanViewModel.stateLiveData.observe(this, stateObserver)
        scanViewModel.scanResultsLiveData.observe(this, scanResultsObserver)
    }

    /**
     * Request codes handed to Util.enableBluetooth and Util.enableLocation.
     */
    private val REQUEST_ENABLE_BT = 1
    private val REQUEST_ENABLE_LOCATION = 2

    /**
     * Buffer holding the latest list from scanResultsLiveData; it is read only when the state
     * turns LIST.
     */
    private var scanResult: ArrayList<PivoDevice> = arrayListOf()

    /**
     * Shows the success layout and then a dialog with three outcomes: yes reports
     * onConnectionEstablished(true), no reports false, and dismiss disconnects. Each outcome also
     * closes the dialog.
     */
    private val connectedToAnotherObserver = Observer<String> { newDeviceName ->
        run {
            requireView().findViewById<RelativeLayout>(R.id.initialLayout).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.searchingLayout).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.notFoundLayout).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.successPairingLayout).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.scaResultLayout).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.connectingLayout).visibility = View.GONE

            DialogUtility.showRotatorManagerDialog(
                requireActivity(),
                newDeviceName,
                yesOption = View.OnClickListener {
                    scanViewModel.onConnectionEstablished(true)
                    DialogUtility.dismissDialog()
                },
                noOption = View.OnClickListener {
                    scanViewModel.onConnectionEstablished(false)
                    DialogUtility.dismissDialog()
                },
                dismiss = View.OnClickListener {
                    scanViewModel.disconnect()
                    DialogUtility.dismissDialog()
                }
            )
        }
    }

    /**
     * Each branch makes exactly one of the six layouts visible and hides the other five. SEARCHING
     * and CONNECTING also start their spinner, and LIST refreshes the adapter from scanResult.
     */
    private val stateObserver = Observer<STATE> { state ->
        run {
            when (state) {
                STATE.INITIAL -> {
                    requireView().findViewById<RelativeLayout>(R.id.initialLayout).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.searchingLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.notFoundLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.successPairingLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.scaResultLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.connectingLayout).visibility = View.GONE
                }
                STATE.SEARCHING -> {
                    requireView().findViewById<RelativeLayout>(R.id.initialLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.searchingLayout).visibility = View.VISIBLE
                    // Rotation starts each time SEARCHING is emitted, once the searching layout is
                    // visible.
                    rotateView(requireView().findViewById<ImageView>(R.id.rotatingView))
                    requireView().findViewById<RelativeLayout>(R.id.notFoundLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.successPairingLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.scaResultLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.connectingLayout).visibility = View.GONE
                }
                STATE.LIST -> {
                    requireView().findViewById<RelativeLayout>(R.id.initialLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.searchingLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.notFoundLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.successPairingLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.scaResultLayout).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.connectingLayout).visibility = View.GONE

                    // Only results buffered before this LIST emission are shown. Results that
                    // arrive later reach the adapter only on the next LIST emission.
                    updateDeviceListView()
                }
                STATE.NOT_FOUND -> {
                    requireView().findViewById<RelativeLayout>(R.id.initialLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.searchingLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.notFoundLayout).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.successPairingLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.scaResultLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.connectingLayout).visibility = View.GONE
                }
                STATE.CONNECTING -> {
                    requireView().findViewById<RelativeLayout>(R.id.initialLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.searchingLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.notFoundLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.successPairingLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.scaResultLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.connectingLayout).visibility = View.VISIBLE
                    rotateView(requireView().findViewById<ImageView>(R.id.connectingView))
                }
                STATE.PAIRED -> {
                    requireView().findViewById<RelativeLayout>(R.id.initialLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.searchingLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.notFoundLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.successPairingLayout).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.scaResultLayout).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.connectingLayout).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Same trigger, two paths: with skipScanning set, it navigates to the room creator without any
     * scan; otherwise it asks the view model to start scanning.
     */
    private val permissionObserver = Observer<Unit?> {
        if(skipScanning){
            findNavController().navigate(
                ScanFragmentDirections.actionScanFragmentToRoomCreatorFragment()
            )
        }else{
            scanViewModel.startScan()
        }
    }

    /**
     * Leads to the same room creator destination as the skip path.
     */
    private val openPresenterObserver = Observer<Unit?> {
        Timber.e("openPresenter")

        findNavController().navigate(
            ScanFragmentDirections.actionScanFragmentToRoomCreatorFragment()
        )
    }

    /**
     * Clearing before addAll makes the buffer mirror the newest emitted list instead of
     * accumulating entries from earlier emissions.
     */
    private val scanResultsObserver = Observer<List<PivoDevice>> {
        scanResult.clear()
        scanResult.addAll(it)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the device lacks BLE, the user is told so and the host activity is finished.
        if (!Util.bleSupported(requireContext())) {
            showMessage(
                requireContext(),
                R.string.general_popup_ble_not_supported_description
            )
            requireActivity().finish()
        }


        // Both the initial connect button and the try-again button on the not-found layout restart
        // the permission flow.
        requireView().findViewById<Button>(R.id.connectButton).setOnClickListener {
            checkPermission()
        }

        requireView().findViewById<Button>(R.id.tryAgainButton).setOnClickListener {
            checkPermission()
        }

        // Every cancel link, whether searching, connecting, scanning or not-found, ends in
        // disconnect.
        requireView().findViewById<TextView>(R.id.cancelSearching).setOnClickListener {
            scanViewModel.disconnect()
        }
        requireView().findViewById<TextView>(R.id.cancelConnecting).setOnClickListener {
            scanViewModel.disconnect()
        }
        requireView().findViewById<TextView>(R.id.cancelScanning).setOnClickListener {
            scanViewModel.disconnect()
        }
        requireView().findViewById<TextView>(R.id.cancelNotFound).setOnClickListener {
            scanViewModel.disconnect()
        }

        // Opens location settings. onResume re-evaluates the banner when the user comes back.
        requireView().findViewById<TextView>(R.id.settings_redirect).setOnClickListener {
            Util.enableLocation(requireActivity(), REQUEST_ENABLE_LOCATION)
        }

        // Seven taps on this button unlock skipping the device scan
        var counter = 0

        // counter is a local captured by this lambda, so it restarts at zero whenever the view is
        // created. Only the exact value 7 triggers, so further taps do nothing more and
        // skipScanning stays true.
        requireView().findViewById<ImageView>(R.id.btn_skip_pivo).setOnClickListener {
            counter++
            if(counter == 7){
                showMessage(requireContext(),"Skip Scanning method is available.")
                skipScanning = true
            }
        }


        // Maps the clicked row view back to an adapter position. getItemAtPosition returns a
        // nullable device, and a null result skips the connection attempt.
        resultsAdapter.setOnAdapterItemClickListener(object : ScanResultsAdapter.OnAdapterItemClickListener {

            override fun onAdapterViewClick(view: View?) {
                val position = requireView().findViewById<RecyclerView>(R.id.scanResultsView).getChildAdapterPosition(view as View)

                val selectedDevice: PivoDevice? = resultsAdapter.getItemAtPosition(position)
                selectedDevice?.let {
                    scanViewModel.connectTo(device = selectedDevice)
                }
            }
        })

        // Vertical linear list bound to the shared resultsAdapter.
        requireView().findViewById<RecyclerView>(R.id.scanResultsView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            adapter = resultsAdapter
        }

        // Runs last, after every view and listener is set up, so state emissions that arrive on
        // observe find the layouts ready.
        initObservers()
    }

    /**
     * Drops any device connection when the app is closing.
     */
    override fun onCloseApp() {
        super.onCloseApp()
        scanViewModel.disconnect()
    }

    /**
     * Only logs the flag; connection handling goes through the event bus in onStart.
     */
    override fun onConnected(connected: Boolean) {
        Timber.e("onConnected: $connected")
    }

    /**
     * Re-checked on every resume, so returning from location settings hides the banner. The !!
     * throws if Util.locationEnabled returns null.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<LinearLayout>(R.id.location_settings_info).visibility =
            if (!Util.locationEnabled(requireContext())!!) View.VISIBLE else View.GONE
    }

    /**
     * Disconnecting first means each start begins without a device link. The three subscriptions,
     * with ids 0, 1 and 2 and keyed on this fragment, each filter by event type:
     * ConnectionComplete calls onConnected, ConnectionFailure calls connectionFailed, and Scanning
     * passes the found device to addDevice.
     */
    override fun onStart() {
        super.onStart()
        scanViewModel.disconnect()

        PivoEventBus.subscribe(0, this, Consumer<Any> {
            if (it is PivoEvent.ConnectionComplete) {
                Timber.d("CONNECTION_COMPLETED")
                scanViewModel.onConnected()
            }
        })

        PivoEventBus.subscribe(1, this, Consumer<Any> {
            if (it is PivoEvent.ConnectionFailure) {
                Timber.d("CONNECTION FAILED")

                scanViewModel.connectionFailed()
            }
        })

        PivoEventBus.subscribe(2, this, Consumer<Any> {
            if (it is PivoEvent.Scanning) {
                scanViewModel.addDevice(it.device)
            }
        })

    }


    /**
     * Passes the whole buffered list to the adapter; called only from the LIST branch of
     * stateObserver.
     */
    private fun updateDeviceListView() {
        resultsAdapter.addAllScanResults(scanResult)
    }

    /**
     * Created with the fragment, before onViewCreated attaches the click listener and the
     * RecyclerView.
     */
    private val resultsAdapter = ScanResultsAdapter()

    /**
     * All eight permissions are requested together in one Permissions.check call.
     */
    private val permissionList = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN
    )

    /**
     * Rationale and options are passed as null. Once onGranted runs, the checks go in order: if
     * Bluetooth is off, it only asks to enable it and stops; if location is off, it only shows the
     * banner; with both on, it reports permission granted. For example, with Bluetooth on and
     * location off, the banner appears and no scan starts until the user taps again.
     */
    private fun checkPermission() {
        Permissions.check(
            requireActivity(),
            permissionList,
            null,
            null,
            object : PermissionHandler() {
                override fun onGranted() {
                    if (!Util.bluetoothEnabled()) {

                        Util.enableBluetooth(requireActivity(), REQUEST_ENABLE_BT)

                    } else {
                        val locationEnabled = Util.locationEnabled(requireContext())!!
                        if (!locationEnabled) {
                            requireView().findViewById<LinearLayout>(R.id.location_settings_info).visibility = View.VISIBLE
                        } else {
                            scanViewModel.onPermissionGranted()
                        }
                    }
                }
            })
    }

    /**
     * Removes every bus subscription made in onStart, so device events are handled only while the
     * fragment is started.
     */
    override fun onStop() {
        super.onStop()
        PivoEventBus.unregister(this)
    }
}
