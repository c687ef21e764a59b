/*
 * Moves the control bar (meet_cntl_layout) between a bottom strip and a right-side column,
 * animating each change with an AutoTransition. onViewCreated snapshots the bar's constraints as
 * inflated. rotate() rebuilds them as a vertical chain of four buttons, and dockToBottom() puts
 * the snapshot back. Either btn_rotate, which flips rotated, or onConfigurationChanged, which
 * picks the path from the new orientation, triggers these changes. onResume lets the activity
 * follow the device sensor, so such orientation changes can occur.
 */
package app.pivo.android.meet.ui.screens.auth

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.pivo.android.meet.R
import app.pivo.android.meet.di.util.DaggerFragment
import app.pivo.android.meet.ui.viewmodel.ChangePasswordViewModel
import app.pivo.android.meet.util.ConstraintSetUtil
import app.pivo.android.meet.util.LayoutRule
import app.pivo.android.meet.util.ViewManager
import javax.inject.Inject
import timber.log.Timber

class ChangePasswordScreen : DaggerFragment(R.layout.fragment_change_password_screen) {

    @Inject
    lateinit var viewModel: ChangePasswordViewModel

    /**
     * Toggled by btn_rotate and set by onConfigurationChanged to the orientation it turns to.
     */
    var rotated = false
    /**
     * Taken in onViewCreated before any rotate(), so it holds the arrangement from the layout
     * file, which dockToBottom reapplies.
     */
    private var constraintSet = ConstraintSet()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.meet_cntl_layout))

        val transition = AutoTransition().apply {
            duration = 300
        }
        TransitionManager.beginDelayedTransition(
            requireView().findViewById(R.id.meet_cntl_layout),
            transition
        )
        constraintSet.applyTo(requireView().findViewById(R.id.meet_cntl_layout))

        requireView().findViewById<Button>(R.id.btn_rotate).setOnClickListener {
            // The button swaps only the bar's layout, not the screen orientation. For example,
            // from portrait with rotated false, a press sets true and calls rotate(). Turning to
            // landscape keeps it true, and the next press sets false and docks the bar.
            rotated = !rotated

            if (rotated)
                rotate()
            else
                dockToBottom()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Called only for changes the activity handles without being recreated. rotated is
        // overwritten here, so the next btn_rotate press flips from the orientation just entered.
        rotated = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Timber.e("onConfigurationChanged: landscape")
            rotate()
        } else {
            Timber.e("onConfigurationChanged: portrait")
            dockToBottom()
        }
    }

    /**
     * Moves the control bar back to the bottom, undoing rotate(): parent rules, size, then the
     * captured constraints.
     */
    private fun dockToBottom() {
        val transition = AutoTransition().apply {
            duration = 300
        }
        // Must come before the changes below, because it records the current state and animates to
        // whatever the next layout pass produces.
        TransitionManager.beginDelayedTransition(
            requireView().findViewById(R.id.meet_cntl_layout),
            transition
        )

        ViewManager.removeLayoutParamsRules(
            requireView().findViewById(R.id.meet_cntl_layout),
            LayoutRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        )
        ViewManager.addRules(
            requireView().findViewById(R.id.meet_cntl_layout),
            LayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        )

        // Assigning layoutParams back, rather than only editing its fields, makes the view request
        // a new layout so the size change takes effect.
        val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.meet_cntl_layout).layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        requireView().findViewById<ConstraintLayout>(R.id.meet_cntl_layout).layoutParams = layoutParams

        constraintSet.applyTo(requireView().findViewById(R.id.meet_cntl_layout))
    }

    /**
     * Turns the bar into a full-height, content-wide column and chains the four buttons top to
     * bottom; dockToBottom reverses each step.
     */
    private fun rotate() {
        val transition = AutoTransition().apply {
            duration = 300
        }
        TransitionManager.beginDelayedTransition(
            requireView().findViewById(R.id.meet_cntl_layout),
            transition
        )

        // Height and width are swapped relative to dockToBottom, so the bar spans the full height
        // and is only as wide as its contents.
        val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.meet_cntl_layout).layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        requireView().findViewById<ConstraintLayout>(R.id.meet_cntl_layout).layoutParams = layoutParams

        ViewManager.removeLayoutParamsRules(
            requireView().findViewById(R.id.meet_cntl_layout),
            LayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        )
        ViewManager.addRules(
            requireView().findViewById(R.id.meet_cntl_layout),
            LayoutRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        )

        // Stack the control buttons vertically with equal weights
        ConstraintSetUtil.buildConstraintSet {
            clones(requireView().findViewById(R.id.meet_cntl_layout))
            val stackTransition = AutoTransition().apply {
                duration = 100
            }

            TransitionManager.beginDelayedTransition(
                requireView().findViewById(R.id.meet_cntl_layout),
                stackTransition
            )

            // The chain runs top to bottom as local_audio, local_video, switch_remote_view,
            // leave_room_view. Each button links its bottom to the next one's top and that one's
            // top back to it, with both ends and every start and end tied to the parent.
            requireView().findViewById<ImageButton>(R.id.local_audio).id topToTopOf ConstraintSet.PARENT_ID
            requireView().findViewById<ImageButton>(R.id.local_audio).id startToStartOf ConstraintSet.PARENT_ID
            requireView().findViewById<ImageButton>(R.id.local_audio).id endToEndOf ConstraintSet.PARENT_ID
            requireView().findViewById<ImageButton>(R.id.local_audio).id bottomToTopOf
                requireView().findViewById<ImageButton>(R.id.local_video).id

            requireView().findViewById<ImageButton>(R.id.local_video).id topToBottomOf
                requireView().findViewById<ImageButton>(R.id.local_audio).id
            requireView().findViewById<ImageButton>(R.id.local_video).id startToStartOf ConstraintSet.PARENT_ID
            requireView().findViewById<ImageButton>(R.id.local_video).id endToEndOf ConstraintSet.PARENT_ID
            requireView().findViewById<ImageButton>(R.id.local_video).id bottomToTopOf
                requireView().findViewById<ImageButton>(R.id.switch_remote_view).id

            requireView().findViewById<ImageButton>(R.id.switch_remote_view).id topToBottomOf
                requireView().findViewById<ImageButton>(R.id.local_video).id
            requireView().findViewById<ImageButton>(R.id.switch_remote_view).id startToStartOf ConstraintSet.PARENT_ID
            requireView().findViewById<ImageButton>(R.id.switch_remote_view).id endToEndOf ConstraintSet.PARENT_ID
            requireView().findViewById<ImageButton>(R.id.switch_remote_view).id bottomToTopOf
                requireView().findViewById<ImageButton>(R.id.leave_room_view).id

            requireView().findViewById<ImageButton>(R.id.leave_room_view).id topToBottomOf
                requireView().findViewById<ImageButton>(R.id.switch_remote_view).id
            requireView().findViewById<ImageButton>(R.id.leave_room_view).id startToStartOf ConstraintSet.PARENT_ID
            requireView().findViewById<ImageButton>(R.id.leave_room_view).id endToEndOf ConstraintSet.PARENT_ID
            requireView().findViewById<ImageButton>(R.id.leave_room_view).id bottomToBottomOf ConstraintSet.PARENT_ID

            // The four weights are equal (4 × 0.25 = 1), so any height split by weight gives a
            // quarter to each button, and the order of these lines does not matter.
            requireView().findViewById<ImageButton>(R.id.local_audio).id verticalWeight 0.25f
            requireView().findViewById<ImageButton>(R.id.local_video).id verticalWeight 0.25f
            requireView().findViewById<ImageButton>(R.id.leave_room_view).id verticalWeight 0.25f
            requireView().findViewById<ImageButton>(R.id.switch_remote_view).id verticalWeight 0.25f

            appliesTo(requireView().findViewById(R.id.meet_cntl_layout))
        }
    }

    /**
     * Only logs the connection state; this screen's layout does not depend on it.
     */
    override fun onConnected(connected: Boolean) {
        Timber.e("onConnected: $connected")
    }

    override fun onResume() {
        super.onResume()
        // FULL_SENSOR lets the activity rotate into all four orientations, which feeds
        // onConfigurationChanged. It is set on the activity, and nothing here resets it when this
        // screen is left.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    }
}
