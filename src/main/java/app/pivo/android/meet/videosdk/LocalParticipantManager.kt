/*
 * Keeps the host's local audio and video tracks for P2PCallManager, which hands in the connected
 * LocalParticipant and gets every change back as a RoomEvent. Tracks can exist before the room
 * connects, in which case the localParticipant setter publishes them on connection; tracks made
 * later are published as they are made. Muting audio only disables its track, but turning video
 * off releases the track, so turning it back on builds a new one. Zoom and the exposure region are
 * held in fields and written into the capture requests of the current camera.
 */
package app.pivo.android.meet.videosdk

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import android.util.Size

import app.pivo.android.meet.ui.screens.call.model.RoomEvent.CameraEvent
import app.pivo.android.meet.ui.screens.call.model.RoomEvent.LocalParticipantEvent

import com.twilio.video.Camera2Capturer
import com.twilio.video.LocalAudioTrack
import com.twilio.video.LocalParticipant
import com.twilio.video.LocalVideoTrack

import tvi.webrtc.Camera2Enumerator

/**
 * The host's own microphone and camera: makes, mutes and releases the local tracks, publishes them
 * to the room once it is connected, and drives the camera's zoom and exposure point.
 */
class LocalParticipantManager(
    private val context: Context,
    private val p2PCallManager: P2PCallManager
) {
    /**
     * Assigning the connected participant publishes the tracks already made, because they could
     * not be published before the room existed. Assigning null publishes nothing.
     */
    var localParticipant: LocalParticipant? = null
        set(value) {
            field = value
            value?.let { participant ->
                localAudioTrack?.let { participant.publishTrack(it) }
                localVideoTrack?.let { participant.publishTrack(it) }
            }
        }
    var localAudioTrack: LocalAudioTrack? = null
        private set
    var localVideoTrack: LocalVideoTrack? = null
        private set

    private var cameraCapturer: Camera2Capturer? = null
    private var cameraId: String? = null
    private var isFrontCamera = true
    private var isAudioMuted = false
    private var isVideoMuted = false
    private var zoom = MIN_ZOOM
    private var exposureRegion: MeteringRectangle? = null

    /** Makes the tracks the host has not turned off; called once permissions are granted. */
    fun onResume(isFrontCamera: Boolean) {
        this.isFrontCamera = isFrontCamera
        setUpLocalAudioTrack()
        if (!isVideoMuted) setUpLocalVideoTrack()
    }

    /** Frees the camera while the screen is away. */
    fun onPause() {
        removeLocalVideoTrack()
    }

    fun toggleLocalAudio() = if (isAudioMuted) enableLocalAudio() else disableLocalAudio()

    fun enableLocalAudio() {
        isAudioMuted = false
        // The track stays made and published and is only disabled, so unmuting needs no new track.
        localAudioTrack?.enable(true)
        p2PCallManager.sendRoomEvent(LocalParticipantEvent.AudioOn)
    }

    fun disableLocalAudio() {
        isAudioMuted = true
        localAudioTrack?.enable(false)
        p2PCallManager.sendRoomEvent(LocalParticipantEvent.AudioOff)
    }

    fun toggleLocalVideo() = if (isVideoMuted) enableLocalVideo() else disableLocalVideo()

    fun enableLocalVideo() {
        isVideoMuted = false
        setUpLocalVideoTrack()
        p2PCallManager.sendRoomEvent(LocalParticipantEvent.VideoEnabled)
    }

    fun disableLocalVideo() {
        isVideoMuted = true
        // Unlike muting audio, this unpublishes and releases the track, so enableLocalVideo makes
        // and publishes a new one.
        removeLocalVideoTrack()
        p2PCallManager.sendRoomEvent(LocalParticipantEvent.VideoDisabled)
    }

    fun switchCamera() {
        val enumerator = Camera2Enumerator(context)
        // Takes the first camera that faces the other way. With no such camera, for example on a
        // device with a single camera, nothing changes.
        val newCameraId = enumerator.deviceNames.firstOrNull { enumerator.isFrontFacing(it) != isFrontCamera }
            ?: return
        isFrontCamera = !isFrontCamera
        cameraId = newCameraId
        cameraCapturer?.switchCamera(newCameraId)
        // The crop and the exposure region are in the old sensor's coordinates, so both go back to
        // their defaults for the new camera.
        zoom = MIN_ZOOM
        exposureRegion = null
        updateCaptureRequest()
    }

    /** scale runs from 1 (whole sensor) to 4. */
    fun setZoom(scale: Float) {
        // For example, 5 becomes 4 and 0.5 becomes 1; the event reports the clamped value.
        zoom = scale.coerceIn(MIN_ZOOM, MAX_ZOOM)
        updateCaptureRequest()
        p2PCallManager.sendRoomEvent(CameraEvent.ZoomChanged(zoom))
    }

    fun zoomInOnce() = setZoom(zoom + ZOOM_STEP)

    fun zoomOutOnce() = setZoom(zoom - ZOOM_STEP)

    /** Meters exposure on center, a point in a frame of frameSize, shown in a view of previewSize. */
    fun exposePosition(center: PointF, frameSize: Size, previewSize: Size) {
        val sensor = activeArray() ?: return
        val crop = cropRegion(sensor)
        // Maps the point into the zoom crop. At zoom 2 on a 4000x3000 sensor the crop is 2000x1500
        // starting at (1000, 750), so the middle of a 640x480 frame, (320, 240), lands at (2000,
        // 1500).
        val x = crop.left + (center.x / frameSize.width * crop.width()).toInt()
        val y = crop.top + (center.y / frameSize.height * crop.height()).toInt()
        // Half the side of a square a tenth of the crop wide: 100 in the example, which gives
        // 1900..2100 by 1400..1600. It is at least 1 so the square is never empty.
        val half = (crop.width() * EXPOSURE_AREA / 2).toInt().coerceAtLeast(1)
        // The edges are clamped to the sensor, so a point near a border gives a smaller rectangle
        // rather than one that runs past the array.
        exposureRegion = MeteringRectangle(
            Rect(
                (x - half).coerceAtLeast(sensor.left), (y - half).coerceAtLeast(sensor.top),
                (x + half).coerceAtMost(sensor.right), (y + half).coerceAtMost(sensor.bottom)
            ),
            MeteringRectangle.METERING_WEIGHT_MAX
        )
        updateCaptureRequest()
    }

    fun unlockExposure() {
        exposureRegion = null
        updateCaptureRequest()
    }

    fun release() {
        // Video goes first, while localParticipant is still set, so its track is unpublished
        // before it is released. Clearing localParticipant afterwards publishes nothing.
        removeLocalVideoTrack()
        localAudioTrack?.release()
        localAudioTrack = null
        localParticipant = null
    }

    private fun setUpLocalAudioTrack() {
        if (localAudioTrack != null) return
        localAudioTrack = LocalAudioTrack.create(context, !isAudioMuted)
        localAudioTrack?.let { localParticipant?.publishTrack(it) }
        // Two events follow: first whether a track could be made at all, then whether it is muted.
        p2PCallManager.sendRoomEvent(
            if (localAudioTrack != null) LocalParticipantEvent.AudioEnabled else LocalParticipantEvent.AudioDisabled
        )
        p2PCallManager.sendRoomEvent(if (isAudioMuted) LocalParticipantEvent.AudioOff else LocalParticipantEvent.AudioOn)
    }

    private fun setUpLocalVideoTrack() {
        if (localVideoTrack != null) return
        val enumerator = Camera2Enumerator(context)
        // Prefers a camera on the wanted side, then any camera. With no camera at all, no video
        // track is made.
        val id = enumerator.deviceNames.firstOrNull { enumerator.isFrontFacing(it) == isFrontCamera }
            ?: enumerator.deviceNames.firstOrNull() ?: return
        cameraId = id
        val capturer = Camera2Capturer(context, id)
        cameraCapturer = capturer
        localVideoTrack = LocalVideoTrack.create(context, true, capturer)
        localVideoTrack?.let { localParticipant?.publishTrack(it) }
        updateCaptureRequest()
        p2PCallManager.sendRoomEvent(LocalParticipantEvent.VideoTrackUpdated(localVideoTrack))
    }

    private fun removeLocalVideoTrack() {
        val track = localVideoTrack ?: return
        // The track is unpublished before release so the room is not left holding a released
        // track.
        localParticipant?.unpublishTrack(track)
        track.release()
        localVideoTrack = null
        cameraCapturer = null
        p2PCallManager.sendRoomEvent(LocalParticipantEvent.VideoTrackUpdated(null))
    }

    /** Applies the zoom crop and the exposure region to the running camera. */
    private fun updateCaptureRequest() {
        val capturer = cameraCapturer ?: return
        val sensor = activeArray() ?: return
        capturer.updateCaptureRequest { builder ->
            builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion(sensor))
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, exposureRegion?.let { arrayOf(it) })
        }
    }

    private fun cropRegion(sensor: Rect): Rect {
        // A centred crop whose sides are the sensor's sides divided by zoom: 4000x3000 at zoom 2
        // gives 2000x1500 starting at (1000, 750), and zoom 1 gives the whole sensor.
        val width = (sensor.width() / zoom).toInt()
        val height = (sensor.height() / zoom).toInt()
        val left = sensor.left + (sensor.width() - width) / 2
        val top = sensor.top + (sensor.height() - height) / 2
        return Rect(left, top, left + width, top + height)
    }

    private fun activeArray(): Rect? {
        val id = cameraId ?: return null
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // An unknown camera or a failed lookup gives null, which makes exposePosition and
        // updateCaptureRequest return early.
        return runCatching {
            cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        }.getOrNull()
    }

    companion object {
        private const val MIN_ZOOM = 1f
        private const val MAX_ZOOM = 4f
        private const val ZOOM_STEP = 0.5f
        private const val EXPOSURE_AREA = 0.1f
    }
}
