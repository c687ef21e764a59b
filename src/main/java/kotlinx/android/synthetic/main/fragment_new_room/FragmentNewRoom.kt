/*
 * The views of fragment_new_room by id, as the Kotlin Android Extensions plugin offered them; that
 * plugin is gone, so they are looked up here.
 */
package kotlinx.android.synthetic.main.fragment_new_room

import androidx.fragment.app.Fragment
import app.pivo.android.meet.R

/**
 * Every property calls requireView() on each read, so reading one before the fragment has created
 * its view, or after that view is destroyed, throws IllegalStateException. Nothing is cached, so
 * each read walks the view tree again.
 */
val Fragment.btn_start_now: android.widget.Button get() = requireView().findViewById(R.id.btn_start_now)
val Fragment.camera_container: android.widget.FrameLayout get() = requireView().findViewById(R.id.camera_container)
val Fragment.curtains: android.widget.ImageView get() = requireView().findViewById(R.id.curtains)
val Fragment.guest_settings_description: android.widget.TextView get() = requireView().findViewById(R.id.guest_settings_description)
val Fragment.media_state_info: android.widget.TextView get() = requireView().findViewById(R.id.media_state_info)
val Fragment.new_room_progress_view: android.widget.ProgressBar get() = requireView().findViewById(R.id.new_room_progress_view)
/**
 * The declared type is what the lookup casts to, so the layout's view under each id has to be of
 * that class, here CameraX's PreviewView.
 */
val Fragment.room_camera_preview: androidx.camera.view.PreviewView get() = requireView().findViewById(R.id.room_camera_preview)
val Fragment.room_settings_description: android.widget.TextView get() = requireView().findViewById(R.id.room_settings_description)
val Fragment.room_settings_text: android.widget.TextView get() = requireView().findViewById(R.id.room_settings_text)
val Fragment.room_url: android.widget.TextView get() = requireView().findViewById(R.id.room_url)
val Fragment.share_btn: android.widget.ImageView get() = requireView().findViewById(R.id.share_btn)
/**
 * The two lock switches are appcompat's SwitchCompat rather than the platform Switch, so callers
 * get that class's API.
 */
val Fragment.switch_lock_guest: androidx.appcompat.widget.SwitchCompat get() = requireView().findViewById(R.id.switch_lock_guest)
val Fragment.switch_lock_room: androidx.appcompat.widget.SwitchCompat get() = requireView().findViewById(R.id.switch_lock_room)
val Fragment.toggle_audio_icon: android.widget.ImageView get() = requireView().findViewById(R.id.toggle_audio_icon)
val Fragment.toggle_video_icon: android.widget.ImageView get() = requireView().findViewById(R.id.toggle_video_icon)
