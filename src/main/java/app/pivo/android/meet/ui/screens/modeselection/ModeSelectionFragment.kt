/*
 * Runs the mode selection screen: a three-tab pager for the call, cast and connect pages, a
 * greeting with the user's name, and navigation to the login, call, cast and scan screens.
 * onViewCreated wires the tabs and subscribes three observers to the view model and the shared
 * EventBus under the view lifecycle, so they detach when the view is destroyed. onStart asks the
 * view model for user info each time, which feeds the greeting and analytics properties. Child
 * pages report back through the overridden callbacks, which navigate with the nav controller.
 */
package app.pivo.android.meet.ui.screens.modeselection

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager

import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.meet.R
import app.pivo.android.meet.data.source.remote.retrofit.models.CreateTempRoomResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.di.util.DaggerFragment
import app.pivo.android.meet.ui.dialogs.DialogUtility
import app.pivo.android.meet.ui.dialogs.PivoPlusPopUpDialog
import app.pivo.android.meet.ui.viewmodel.ModeSelectionViewModel
import app.pivo.android.meet.util.AppOpener
import app.pivo.android.meet.util.DB
import app.pivo.android.meet.util.Event
import app.pivo.android.meet.util.PopUpDialogScheduler
import app.pivo.android.meet.util.event.EventBus
import app.pivo.android.meet.util.mixpanel.MixpanelUtil

import com.google.android.material.tabs.TabLayout

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

class ModeSelectionFragment : DaggerFragment(R.layout.fragment_mode_selection),
    ScanQRCodeFragment.Callback,
    CallRoomMakerFragment.Callback {

    @Inject
    lateinit var db: DB

    @Inject
    lateinit var viewModel: ModeSelectionViewModel

    /**
     * Each event is read once through contentIfNotHandled, so a value redelivered to a recreated
     * view does not trigger a second logout.
     */
    private val logoutObserver = Observer<Event<Boolean>> { event ->
        event.contentIfNotHandled?.let { needLogOut ->
            if (needLogOut) {
                viewModel.clearSession()
                // Posting a false event resets the shared logout flag, and a false value is
                // ignored by this observer.
                EventBus.logoutLiveData.postValue(Event(false))
                findNavController().navigate(
                    ModeSelectionFragmentDirections.actionModeSelectionFragmentToLoginFragment()
                )
            }
        }
    }

    /**
     * requireView is usable here because the observer is bound to viewLifecycleOwner and only runs
     * while the view exists.
     */
    private val userInfoObserver = Observer<Event<LoginResponse.User>> { event ->
        event.contentIfNotHandled?.let { user ->
            requireView().findViewById<TextView>(R.id.user_name_view).text =
                "Hi ${user.displayUserName}"

            // The email and creation date are sent only when both are non-null; if either is
            // missing, neither is set.
            user.email?.let { email ->
                user.createdAt?.let { createdAt ->
                    MixpanelUtil.getInstance().addUserProperty("\$email", email)
                    MixpanelUtil.getInstance()
                        .addUserProperty("\$created", createdAt)
                }
            }

            // The device type property is set on every user event, even when the email or creation
            // date is missing.
            MixpanelUtil.getInstance().addUserProperty(
                "Pivo Device", viewModel.db.tempVersion.pivoType.name
            )
        }
    }

    /**
     * Any unhandled content triggers the switch, because the payload is Unit; unlike logout, no
     * shared flag is reset.
     */
    private val switchAccountObserver = Observer<Event<Unit>> { event ->
        if (event.contentIfNotHandled != null) {
            viewModel.clearSession()
            findNavController().navigate(
                ModeSelectionFragmentDirections.actionModeSelectionFragmentToLoginFragment()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.switch_account_btn).setOnClickListener {
            viewModel.switchAccount()
        }

        // The tabs take their titles from the adapter's getPageTitle, so they are filled once the
        // adapter is assigned on the next line.
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById(R.id.view_pager))
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = PagerAdapter(childFragmentManager)

        viewModel.switchAccountLiveData.observe(
            viewLifecycleOwner,
            switchAccountObserver
        )

        viewModel.userInfoLiveData.observe(
            viewLifecycleOwner,
            userInfoObserver
        )

        EventBus.logoutLiveData.observe(viewLifecycleOwner, logoutObserver)

        // The lambda runs only when the scheduler decides the popup is due.
        PopUpDialogScheduler.checkDisplayTime(db) {
            PivoPlusPopUpDialog.show(childFragmentManager) { openPivoPlus() }
        }
    }

    private fun openPivoPlus() {
        AppOpener.openApp("app.pivo.android.capture", requireActivity())
    }

    override fun onStart() {
        super.onStart()
        // Running this in onStart refreshes the greeting each time the fragment becomes visible
        // again.
        viewModel.getUserInfo()
    }

    override fun onStartTwilio(room: CreateTempRoomResponse) {
        Timber.e("Start twilio")
        // The coroutine is tied to the fragment lifecycle, and the 500 ms delay comes after the
        // analytics track call and before navigation.
        lifecycleScope.launch {
            MixpanelUtil.getInstance().track("Press Start Meet")
            delay(500)
            findNavController().navigate(
                ModeSelectionFragmentDirections.actionModeSelectionFragmentToTwilioCallFragment()
                    .setRoomUrl(room.shareableLink)
            )
        }
    }

    override fun onDeviceDisconnected() {
        redirectToScanPage()
    }

    override fun onStartCasting(roomName: String) {
        findNavController().navigate(
            ModeSelectionFragmentDirections.actionModeSelectionFragmentToCastFragment()
                .setRoomName(roomName)
        )
    }

    /**
     * Only the positive button navigates to the scan screen; any other dismissal leaves the user
     * on this screen.
     */
    private fun redirectToScanPage() {
        val listener = DialogInterface.OnClickListener { _, i ->
            if (i == DialogInterface.BUTTON_POSITIVE) {
                findNavController().navigate(
                    ModeSelectionFragmentDirections.actionModeSelectionFragmentToScanFragment()
                )
            }
        }
        DialogUtility.showAlertDialog(
            requireContext(),
            getString(R.string.general_popup_no_pivo_connection_title),
            getString(R.string.general_popup_no_pivo_connection_description),
            getString(R.string.btn_ok),
            listener
        )
    }

    override fun onCloseApp() {
        super.onCloseApp()
        // The device connection is closed after the inherited close handling has run.
        PivoProSdk.getInstance().disconnect()
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed state.
     * The state adapter may destroy off-screen pages and restore them from saved state.
     */
    inner class PagerAdapter(fragmentManager: FragmentManager) :
        FragmentStatePagerAdapter(
            fragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
        private val FRAGMENT_COUNT = 3

        override fun getCount() = FRAGMENT_COUNT

        override fun getPageTitle(position: Int): CharSequence? {
            return getTabTitle(position)
        }

        /**
         * Each call builds a new page. The adapter calls this only for positions it has no saved
         * instance for, and positions 0 to 2 are the only valid ones.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> CallRoomMakerFragment()
                1 -> ScanQRCodeFragment()
                2 -> ConnectFragment()
                else -> {
                    throw IllegalStateException("ViewPager has more than 3 items")
                }
            }
        }
    }

    /**
     * Used for tab titles. A position outside 0 to 2 returns "Unknown" instead of throwing, unlike
     * getItem.
     */
    fun getTabTitle(position: Int): String {
        return when (position) {
            0 -> MEET_NAME
            1 -> CAST_NAME
            2 -> CONNECT_NAME
            else -> "Unknown"
        }
    }

    /**
     * Connection changes are deliberately ignored on this screen.
     */
    override fun onConnected(connected: Boolean) {
        // do nothing
    }

    companion object {
        const val MEET_NAME = "Call"
        const val CAST_NAME = "Cast"
        const val CONNECT_NAME = "Connect"
    }
}
