/*
 * Lets the user pick a target app, shows a reminder screen, then obtains the overlay and
 * screen-capture permissions before it starts ScreenCastService and opens the chosen app or the
 * home screen. Tapping an app button stores its package in appToOpen and navigates to the
 * reminder. When the reminder reports through the "connect-reminder" navigation result, runService
 * checks the overlay permission, which may detour through system settings, and then requests media
 * projection. onActivityResult routes each returning request code, and only a granted projection
 * that comes back with data starts the service and consumes appToOpen.
 */
package app.pivo.android.meet.ui.screens.modeselection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.pivo.android.meet.MainNavDirections
import app.pivo.android.meet.R
import app.pivo.android.meet.service.ScreenCastService
import app.pivo.android.meet.ui.dialogs.DialogUtility
import app.pivo.android.meet.ui.viewmodel.ConnectViewModel
import app.pivo.android.meet.util.extensions.getNavigationResult
import app.pivo.android.meet.util.extensions.removeNavigationResultKey
import app.pivo.android.meet.util.extensions.showMessage
import app.pivo.android.meet.util.mixpanel.MixpanelUtil
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import timber.log.Timber

class ConnectFragment : DaggerFragment(R.layout.fragment_connect) {

    companion object {

        /**
         * These request codes let onActivityResult tell the screen-capture consent result apart
         * from the return from the overlay settings page.
         */
        const val MEDIA_PROJECTION_REQ_CODE = 1000
        const val MANAGE_OVERLAY_PERMISSION_REQ_CODE = 2000

        /**
         * The package names are used for launch-intent lookups and display-name mapping.
         * MAIN_SCREEN is not a package but a marker meaning go to the home screen.
         */
        const val ZOOM_PACKAGE_NAME = "us.zoom.videomeetings"
        const val INSTAGRAM_PACKAGE_NAME = "com.instagram.android"
        const val WHATSAPP_PACKAGE_NAME = "com.whatsapp"
        const val FACEBOOK_PACKAGE_NAME = "com.facebook.katana"
        const val TEAMS_PACKAGE_NAME = "com.microsoft.teams"
        const val MAIN_SCREEN = "main_screen"
    }

    /**
     * Set on a button tap and read only after screen capture is granted. If consent is denied it
     * stays set until the next tap overwrites it.
     */
    private var appToOpen: String? = null

    @Inject
    lateinit var viewModel: ConnectViewModel

    override fun onResume() {
        super.onResume()

        // This check runs on every resume, so the view model decides whether onboarding is still
        // due. Completion comes back through the "connect" result observer.
        if (viewModel.canShowOnBoarding()) {
            Timber.e("opening connect onboarding")
            findNavController().navigate(
                MainNavDirections.openOnBoarding()
                    .setOnBoardScreenToShow("connect")
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // appToOpen is assigned after navigate, which is enough because the reminder's result
        // reaches connectReminderFinishedObserver only later.
        requireView().findViewById<TextView>(R.id.zoom).setOnClickListener {
            if (isAppInstalled(ZOOM_PACKAGE_NAME)) {
                showReminder()
                appToOpen = ZOOM_PACKAGE_NAME
            } else {
                showNotInstalledMessage(ZOOM_PACKAGE_NAME)
            }
        }
        requireView().findViewById<TextView>(R.id.instagram).setOnClickListener {
            if (isAppInstalled(INSTAGRAM_PACKAGE_NAME)) {
                showReminder()
                appToOpen = INSTAGRAM_PACKAGE_NAME
            } else {
                showNotInstalledMessage(INSTAGRAM_PACKAGE_NAME)
            }
        }
        requireView().findViewById<TextView>(R.id.whatsapp).setOnClickListener {
            if (isAppInstalled(WHATSAPP_PACKAGE_NAME)) {
                showReminder()
                appToOpen = WHATSAPP_PACKAGE_NAME
            } else {
                showNotInstalledMessage(WHATSAPP_PACKAGE_NAME)
            }
        }
        requireView().findViewById<TextView>(R.id.facebook).setOnClickListener {
            if (isAppInstalled(FACEBOOK_PACKAGE_NAME)) {
                showReminder()
                appToOpen = FACEBOOK_PACKAGE_NAME
            } else {
                showNotInstalledMessage(FACEBOOK_PACKAGE_NAME)
            }
        }
        requireView().findViewById<TextView>(R.id.teams).setOnClickListener {
            if (isAppInstalled(TEAMS_PACKAGE_NAME)) {
                showReminder()
                appToOpen = TEAMS_PACKAGE_NAME
            } else {
                showNotInstalledMessage(TEAMS_PACKAGE_NAME)
            }
        }
        // No install check here, because this choice ends at the home screen rather than at a
        // package launch.
        requireView().findViewById<TextView>(R.id.other).setOnClickListener {
            showReminder()
            appToOpen = MAIN_SCREEN
        }

        // If getNavigationResult returns null, no observer is attached. Observers are bound to
        // viewLifecycleOwner, so they stop when the view is destroyed.
        getNavigationResult<Boolean>("connect")?.observe(viewLifecycleOwner,
            connectOnBoardingFinishedObserver
        )

        getNavigationResult<Boolean>("connect-reminder")?.observe(
            viewLifecycleOwner,
            connectReminderFinishedObserver
        )
    }

    private fun showReminder() {
        findNavController().navigate(
            MainNavDirections.openOnBoarding()
                .setOnBoardScreenToShow("connect-reminder")
        )
    }

    private fun redirectToExternalApp(packageName: String) {
        val pm = requireActivity().packageManager
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity. It is checked again because the app may have been removed since the tap.
        val intent = pm.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            //track here for specific app
            MixpanelUtil.getInstance().track(getAppNameFromPackage(packageName))

            startActivity(intent)
        } else {
            Toast.makeText(
                requireContext(),
                "${getAppNameFromPackage(packageName)} is not installed, please download the app.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * An installed app without a launcher activity counts as not installed here, which matches how
     * redirectToExternalApp launches it.
     */
    private fun isAppInstalled(packageName: String): Boolean {
        val pm = requireActivity().packageManager
        val intent = pm.getLaunchIntentForPackage(packageName)
        return intent != null
    }

    private fun showNotInstalledMessage(packageName: String) {
        requireContext().showMessage(
            getString(
                R.string.connect_app_not_installed_text,
                getAppNameFromPackage(packageName)
            )
        )
    }

    /**
     * Maps each known constant to its label, for example "com.whatsapp" gives "WhatsApp"; any
     * other string gives "Unknown".
     */
    private fun getAppNameFromPackage(packageName: String): String {
        return when (packageName) {
            ZOOM_PACKAGE_NAME -> "Zoom"
            INSTAGRAM_PACKAGE_NAME -> "Instagram"
            WHATSAPP_PACKAGE_NAME -> "WhatsApp"
            FACEBOOK_PACKAGE_NAME -> "Facebook"
            TEAMS_PACKAGE_NAME -> "Teams"
            MAIN_SCREEN -> "Other"
            else -> "Unknown"
        }
    }

    private fun runService() {
        // The overlay permission is required before capture is requested; without it, the dialog
        // offers the settings page, and the flow resumes in onActivityResult.
        if (Settings.canDrawOverlays(requireContext())) {
            getPermission()
        } else {
            showRejectDialog()
        }
    }

    private fun showRejectDialog() {
        DialogUtility.showGeneralActionDialog(
            requireContext(),
            R.string.connect_popup_info,
            null,
            R.string.btn_ok,
            R.string.btn_cancel,
            {
                // The "package:" URI opens the overlay setting for this app directly instead of
                // the list of all apps.
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${requireActivity().packageName}")
                )
                startActivityForResult(intent, MANAGE_OVERLAY_PERMISSION_REQ_CODE)
            },
            {}
        )
    }

    /**
     * Lazy because requireActivity is only valid once the fragment is attached; it is first
     * resolved when getPermission runs.
     */
    private val mediaProjectionManager: MediaProjectionManager by lazy {
        requireActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }

    private fun getPermission() {
        // Shows the system consent dialog; its answer returns to onActivityResult under
        // MEDIA_PROJECTION_REQ_CODE.
        val captureIntent: Intent = mediaProjectionManager.createScreenCaptureIntent()
        startActivityForResult(captureIntent, MEDIA_PROJECTION_REQ_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            MEDIA_PROJECTION_REQ_CODE -> onPermissionRequestReturned(resultCode, data)
            // The overlay settings screen answers RESULT_CANCELED, so the permission itself is
            // checked: once granted the flow goes on to screen capture.
            MANAGE_OVERLAY_PERMISSION_REQ_CODE -> if (Settings.canDrawOverlays(requireContext())) getPermission()
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Only RESULT_OK with non-null data goes on. Any other result does nothing, and appToOpen
     * stays as it was.
     */
    private fun onPermissionRequestReturned(resultCode: Int, intent: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                intent?.let {
                    val serviceIntent = Intent(requireContext(), ScreenCastService::class.java).apply {
                        // The consent result intent is handed to the service, and the
                        // "action_init" action tells it what to do with it.
                        putExtra("extra_permission_intent", it)
                        action = "action_init"
                    }

                    // From API 26 (O), a service started in the background must be started with
                    // startForegroundService, which requires the service to call startForeground
                    // soon after.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        requireActivity().startForegroundService(serviceIntent)
                    } else {
                        requireActivity().startService(serviceIntent)
                    }

                    appToOpen?.let { app ->
                        if (app == MAIN_SCREEN) {
                            // A plain home intent; FLAG_ACTIVITY_NEW_TASK sends the launcher to
                            // its own task.
                            val startMain = Intent(Intent.ACTION_MAIN)
                            startMain.addCategory(Intent.CATEGORY_HOME)
                            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(startMain)
                        } else {
                            redirectToExternalApp(app)
                        }
                        // Cleared so that a later capture grant without a new tap opens nothing.
                        appToOpen = null
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Both observers ignore false. The key is removed before acting, so the stored true value is
     * not delivered again when the view is recreated.
     */
    private val connectOnBoardingFinishedObserver = Observer<Boolean> { isFinished ->
        if (isFinished) {
            removeNavigationResultKey("connect")
            viewModel.onOnBoardingFinished()
        }
    }

    /**
     * The reminder is the gate for the permission chain, so every path to ScreenCastService passes
     * through here first.
     */
    private val connectReminderFinishedObserver = Observer<Boolean> { isFinished ->
        if (isFinished) {
            removeNavigationResultKey("connect-reminder")
            runService()
        }
    }
}
