/*
 * TrackingManager drives the PivoProSdk singleton for a call screen. On creation it releases any
 * old trackers, sets up tracking, and starts a max-priority handler thread, and all per-frame SDK
 * work is posted to that thread. The selection methods configure the SDK and push a TrackingEvent
 * into a conflated channel, which collectors read through trackingReceiveChannel. Listeners must
 * be set before onTrackingSelected, because that call hands the SDK whichever listener is current.
 * onDestroy releases the trackers, drops pending posts and quits the thread.
 */
package app.pivo.android.meet.util.tracking

import android.content.Context
import android.graphics.Rect
import android.media.Image
import android.os.Handler
import android.os.HandlerThread
import android.os.Trace
import androidx.annotation.VisibleForTesting
import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.appsdk.PivoSensitivity
import app.pivo.android.appsdk.PositionType
import app.pivo.android.appsdk.tracking.FrameMetadata
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.appsdk.tracking.processors.FaceDetectionProcessor
import app.pivo.android.appsdk.tracking.processors.ObjectTrackingProcessor
import app.pivo.android.appsdk.util.YuvFrame
import app.pivo.android.meet.ui.screens.call.model.TrackingEvent
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import timber.log.Timber
import tvi.webrtc.VideoFrame

/**
 * Entry point to interaction with SDK and all tracking related logic.
 */
class TrackingManager(
    context: Context,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * While true, both onFrame overloads release or close incoming frames without passing them to
     * the SDK.
     */
    private var isTrackingPaused = false
    /**
     * Region set by onObjectTargetSelected and held until the next unpaused VideoFrame, since
     * object tracking setup needs a frame as well as the region.
     */
    private var objToTrack: Rect? = null

    /**
     * Empty callbacks ensure the SDK always receives a non-null listener, and resetListeners puts
     * them back.
     */
    private var faceTrackingListener: FaceDetectionProcessor.Callback = object : FaceDetectionProcessor.Callback {}
    private var bodyTrackingListener: ObjectTrackingProcessor.Callback = object : ObjectTrackingProcessor.Callback {}
    private var horseTrackingListener: ObjectTrackingProcessor.Callback = object : ObjectTrackingProcessor.Callback {}
    private var objectTrackingListener: ObjectTrackingProcessor.Callback = object : ObjectTrackingProcessor.Callback {}

    @VisibleForTesting
    internal var roomScope: CoroutineScope = CoroutineScope(coroutineDispatcher)
    /**
     * CONFLATED keeps only the newest event, so a slow collector skips intermediate events and
     * sees only the latest state.
     */
    private val trackingChannel = Channel<TrackingEvent>(Channel.CONFLATED)
    val trackingReceiveChannel: ReceiveChannel<TrackingEvent> = trackingChannel

    private var thread: HandlerThread? = null
    private var handler: Handler? = null

    /**
     * Counts Image frames posted to the handler but not yet processed.
     */
    private val inProcess = AtomicInteger(0)

    init {
        // Releasing before setup ensures trackers left in the singleton from earlier use do not
        // stay active.
        PivoProSdk.getInstance().releaseTrackers()
        PivoProSdk.getInstance().setupTracking(context)
        // Emits an initial state so collectors start from stopped.
        sendToChannel(TrackingEvent.TrackingStopped)
        Timber.e("[TM] Setup tracking")
        resetListeners()

        // A single looper thread runs posted SDK work one item at a time, in posting order.
        thread = HandlerThread("TM")
        thread!!.setPriority(Thread.MAX_PRIORITY)
        thread!!.start()
        handler = Handler(thread!!.looper)
    }

    fun setFaceTrackingListener(faceTrackingListener: FaceDetectionProcessor.Callback) {
        Timber.e("[TM] Setup face tracking listener")
        this.faceTrackingListener = faceTrackingListener
    }

    fun setBodyTrackingListener(bodyTrackingListener: ObjectTrackingProcessor.Callback) {
        Timber.e("[TM] Setup body tracking listener")
        this.bodyTrackingListener = bodyTrackingListener
    }

    fun setHorseTrackingListener(horseTrackingListener: ObjectTrackingProcessor.Callback) {
        Timber.e("[TM] Setup horse tracking listener")
        this.horseTrackingListener = horseTrackingListener
    }

    fun setObjectTrackingListener(objectTrackingListener: ObjectTrackingProcessor.Callback) {
        Timber.e("[TM] Setup object tracking listener")
        this.objectTrackingListener = objectTrackingListener
    }

    fun onSensitivitySelected(sensitivity: PivoSensitivity) {
        Timber.e("[TM] Setup sensitivity = $sensitivity")
        PivoProSdk.getInstance().updateSensitivity(sensitivity)
        sendToChannel(TrackingEvent.SensitivityTypeChange(sensitivity))
    }

    fun onTrackingSelected(tracking: Tracking) {
        Timber.e("[TM] Setup tracking $tracking")
        // Clears the previous tracker so only one type is active. OBJECT and NONE set nothing up
        // here, because OBJECT waits for a target region and a frame.
        PivoProSdk.getInstance().setTrackingToNone()
        when (tracking) {
            Tracking.FACE -> PivoProSdk.getInstance().setupFaceTracking(faceTrackingListener)
            Tracking.BODY -> PivoProSdk.getInstance().setupBodyTracking(bodyTrackingListener)
            Tracking.HORSE -> PivoProSdk.getInstance().setupHorseTracking(horseTrackingListener)
            else -> {}
        }
        sendToChannel(TrackingEvent.TrackingTypeChange(tracking))
        // For OBJECT, TrackingStarted is sent instead by onObjectTargetSelected once a region is
        // chosen.
        if (tracking != Tracking.NONE && tracking != Tracking.OBJECT) {
            sendToChannel(TrackingEvent.TrackingStarted)
        }
        if (tracking == Tracking.NONE) {
            sendToChannel(TrackingEvent.TrackingStopped)
        }
    }

    /**
     * If tracking is paused, the region waits until frames are accepted again.
     */
    fun onObjectTargetSelected(selectedRegion: Rect) {
        objToTrack = selectedRegion
        sendToChannel(TrackingEvent.TrackingStarted)
    }

    fun onPositionSelected(positionType: PositionType) {
        PivoProSdk.getInstance().updatePosition(positionType)
        Timber.e("[TM] Setup position = $positionType")
        sendToChannel(TrackingEvent.PositionTypeChange(positionType))
    }

    /**
     * Main entry point with each new VideoFrame to handle tracking
     */
    fun onFrame(frame: VideoFrame, metadata: FrameMetadata) {
        if (!isTrackingPaused) {
            // The region is used once: it is taken here, so later frames post no second setup. Its
            // setup is posted before the frame update, so it runs first on the same frame.
            val region = objToTrack
            if (region != null) {
                objToTrack = null
                runInBackground(Runnable {
                    PivoProSdk.getInstance().setupObjectTracking(
                    region, YuvFrame(frame), metadata, objectTrackingListener
                )
                })
            }
            runInBackground(Runnable {
                Trace.beginSection("tmThreadSubmission")
                PivoProSdk.getInstance().updateTrackingFrame(frame, metadata)
                // The release happens on the handler thread after the SDK update, so the frame
                // stays valid while it is queued.
                frame.release()
                Trace.endSection()

            })
        } else {
            // Paused frames are released at once, so their buffers are not held.
            frame.release()
        }
    }

    /**
     * Main entry point with each new Image to handle tracking
     */
    fun onFrame(frame: Image, metadata: FrameMetadata) {
        // Drop the frame while two are already waiting to be processed
        if (!isTrackingPaused && inProcess.get() < 2) {
            // For example, with two frames queued the count is 2 and the next frame is closed.
            // Once one runnable finishes, the count drops to 1 and the next frame is accepted.
            inProcess.incrementAndGet()
            runInBackground(Runnable {
                PivoProSdk.getInstance().updateTrackingFrame(frame, metadata)
                inProcess.decrementAndGet()
            })
        } else {
            // Closing the frame returns the image buffer to its producer.
            frame.close()
        }
    }



    fun setConnectMode(enabled: Boolean) {
        PivoProSdk.getInstance().setScreenRecording(enabled)
    }


    fun onPause() {
        Timber.e("[TM] On pause")
        isTrackingPaused = true
    }

    fun onResume() {
        Timber.e("[TM] On resume")
        isTrackingPaused = false
    }

    fun onDestroy() {
        Timber.e("[TM] On destroy")
        PivoProSdk.getInstance().releaseTrackers()
        resetListeners()
        // Passing null removes every pending runnable, so queued frames and a pending object setup
        // never reach the SDK.
        handler?.removeCallbacksAndMessages(null)

        // The counter is reset because the removed runnables will never decrement it.
        inProcess.set(0)
        thread?.quit()
    }


    private fun sendToChannel(trackingEvent: TrackingEvent) {
        // Each event is sent from its own coroutine, so callers on any thread return without
        // suspending.
        roomScope.launch {
            trackingChannel.send(trackingEvent)
        }
    }

    private fun resetListeners() {
        // Fresh no-op callbacks drop references to the caller's listeners.
        faceTrackingListener = object : FaceDetectionProcessor.Callback {}
        bodyTrackingListener = object : ObjectTrackingProcessor.Callback {}
        horseTrackingListener = object : ObjectTrackingProcessor.Callback {}
        objectTrackingListener = object : ObjectTrackingProcessor.Callback {}
    }

    private fun runInBackground(runnable: Runnable) {
        // If the handler is null, the runnable is silently skipped.
        handler?.post(runnable)
    }

}
