/*
 * Hosts the app's navigation in a full-screen window and turns network error events into a
 * no-internet alert while it is alive. On each creation it hides the status bar first. It then
 * clears stored room info through the injected DB, and only after that binds the nav controller
 * and the observer. The lateinit injected fields must therefore already be set before this point,
 * or reading them throws.
 */
package app.pivo.android.meet

import android.os.Build
import android.os.Bundle
import android.view.WindowInsets
import android.view.WindowManager

import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.findNavController

import app.pivo.android.meet.di.util.DaggerActivity
import app.pivo.android.meet.ui.dialogs.DialogUtility
import app.pivo.android.meet.ui.viewmodel.MainViewModel
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.Event
import app.pivo.android.meet.util.KeyHashUtil
import app.pivo.android.meet.util.event.EventBus

import javax.inject.Inject

class MainActivity : DaggerActivity(R.layout.activity_main) {

    /**
     * Class Variables
     */
    private var navController: NavController? = null

    @Inject
    lateinit var viewModel: MainViewModel

    @Inject
    lateinit var db: DB

    // Shows a "no internet connection" alert once per network error event
    private val networkErrorObserver = Observer<Event<Boolean>> {
        // Content that was already handled yields null, so a value delivered again to this
        // observer shows no second alert. A false value shows nothing.
        it.getContentIfNotHandled()?.let { noConnection ->
            if (noConnection) {
                DialogUtility.showAlertDialogMessage(
                    this@MainActivity,
                    getString(R.string.general_popup_no_internet_connection_title),
                    getString(R.string.general_popup_no_internet_connection_description)
                )
            }
        }
    }

    /**
     * Overridden methods
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 30 and up, the status bar is hidden through the insets controller, and this step
        // is skipped if the controller is null. Older versions use the deprecated full-screen
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        db.deleteRoomInfo()
        navController = findNavController(R.id.navHostFragment)
        // The observer is bound to this activity's lifecycle, so alerts appear only while the
        // activity is started, and the observer is dropped when the activity is destroyed.
        EventBus.networkErrorEvent.observe(this, networkErrorObserver)

        KeyHashUtil.printHashKey(this)
    }
}
