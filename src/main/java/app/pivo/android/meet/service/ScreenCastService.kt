/*
 * Runs as a foreground service of media-projection type. Every start goes foreground, and only an
 * ACTION_INIT start that arrives with no live projection sets up capture and the floating window.
 * The image listener, the projection callback and the virtual display all run on one
 * HandlerThread. The stop button, a revoked projection and a missing extra all end in stopSelf,
 * and onDestroy then releases the window, display, reader, projection, tracking and thread in that
 * order.
 */
package app.pivo.android.meet.service

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager

import androidx.core.app.NotificationCompat

import app.pivo.android.appsdk.tracking.FrameMetadata
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.meet.databinding.WindowVideoViewBinding
import app.pivo.android.meet.util.WindowTouchEvent
import app.pivo.android.meet.util.tracking.TrackingManager

import timber.log.Timber

/**
 * Connect mode: captures the screen through the MediaProjection that ConnectFragment obtained and
 * feeds the frames to face tracking, so the pod follows the person shown by another app. A
 * floating window, dragged anywhere, holds the button that stops it.
 */
class ScreenCastService : Service() {

    companion object {
        const val ACTION_INIT = "action_init"
        const val EXTRA_PERMISSION_INTENT = "extra_permission_intent"
        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "screen_cast"
    }

    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var imageReader: ImageReader? = null
    private var trackingManager: TrackingManager? = null
    private var captureThread: HandlerThread? = null
    private var windowManager: WindowManager? = null
    private var windowBinding: WindowVideoViewBinding? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Started with startForegroundService, so it must turn foreground at once.
        startInForeground()
        // The null check keeps a repeated ACTION_INIT from building a second projection, display
        // and window while one is live.
        if (intent?.action == ACTION_INIT && mediaProjection == null) {
            val permissionIntent = intent.getParcelableExtra<Intent>(EXTRA_PERMISSION_INTENT)
            if (permissionIntent == null) {
                stopSelf()
            } else {
                startCapture(permissionIntent)
                showWindow()
            }
        }
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so the service never restarts without its permission intent.
        return START_NOT_STICKY
    }

    private fun startInForeground() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val name = applicationInfo.loadLabel(packageManager)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(name)
            .setOngoing(true)
            .build()
        // From API 29, a service capturing the screen must pass the media-projection type when it
        // goes foreground; older versions take no type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    /**
     * Screen frames at half the display size reach TrackingManager as YUV images, the format the
     * tracking SDK reads from the camera.
     */
    private fun startCapture(permissionIntent: Intent) {
        val projectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // A null projection stops the service, and the early return leaves every field set below
        // still null.
        val projection = projectionManager.getMediaProjection(Activity.RESULT_OK, permissionIntent) ?: run {
            Timber.e("Screen capture was not granted")
            stopSelf()
            return
        }
        mediaProjection = projection

        val thread = HandlerThread("ScreenCast").also { it.start() }
        captureThread = thread
        val handler = Handler(thread.looper)

        val metrics = resources.displayMetrics
        // Each side is halved, so a 1080 by 2340 display yields 540 by 1170 frames. Integer
        // division drops the remainder, so a width of 1081 also gives 540.
        val width = metrics.widthPixels / 2
        val height = metrics.heightPixels / 2
        // Built once and passed with every frame, so it keeps the sizes computed here for the
        // whole session.
        val metadata = FrameMetadata.Builder()
            .setLayoutWidth(width)
            .setLayoutHeight(height)
            .setWidth(width)
            .setHeight(height)
            .setCameraFacing(false)
            .setOrientationLocked(false)
            .setOrientation(0)
            .build()

        // Connect mode and face tracking are set before the reader exists, so they are already in
        // place when the first frame arrives.
        trackingManager = TrackingManager(this).apply {
            setConnectMode(true)
            onTrackingSelected(Tracking.FACE)
        }

        // TrackingManager keeps up to two frames waiting; a third must still be acquired to be dropped.
        val reader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 3)
        // acquireLatestImage returns the newest frame and closes older queued ones, so a slow
        // tracker skips frames instead of stalling. It returns null when nothing new is queued.
        reader.setOnImageAvailableListener({
            // TrackingManager closes the image, or hands it on to the SDK that does.
            it.acquireLatestImage()?.let { image -> trackingManager?.onFrame(image, metadata) }
        }, handler)
        imageReader = reader

        // The projection stops when the user revokes it from the system UI; the service ends too.
        projection.registerCallback(object : MediaProjection.Callback() {
            override fun onStop() {
                stopSelf()
            }
        }, handler)
        // AUTO_MIRROR copies the main screen into the reader's surface at the reduced size. The
        // null callback means no display state events are received.
        virtualDisplay = projection.createVirtualDisplay(
            "ScreenCast", width, height, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface, null, handler
        )
    }

    private fun showWindow() {
        val manager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val binding = WindowVideoViewBinding.inflate(LayoutInflater.from(this))
        // TYPE_APPLICATION_OVERLAY applies from API 26 and TYPE_PHONE before it; both need the
        // overlay permission, or addView throws.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            WindowManager.LayoutParams.TYPE_PHONE
        // WRAP_CONTENT sizes the window to its layout. FLAG_NOT_FOCUSABLE keeps key input and
        // focus with the app beneath, while the window still receives its own touches.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.START
        }
        // Each reported delta is added to the saved offsets and reapplied, with x and y measured
        // from the top-left corner. For example, two moves of dx 10 and 5 starting from x 0 leave
        // x at 15.
        binding.windowView.setOnTouchListener(WindowTouchEvent { dx, dy ->
            params.x += dx
            params.y += dy
            manager.updateViewLayout(binding.root, params)
        })
        binding.btnStopService.setOnClickListener { stopSelf() }
        // The fields are set only after addView succeeds, so onDestroy removes a window only if
        // one was added.
        manager.addView(binding.root, params)
        windowManager = manager
        windowBinding = binding
    }

    override fun onDestroy() {
        windowBinding?.let { windowManager?.removeView(it.root) }
        windowBinding = null
        // The display is released before the reader closes, so it stops producing frames before
        // its surface goes away.
        virtualDisplay?.release()
        imageReader?.close()
        mediaProjection?.stop()
        mediaProjection = null
        trackingManager?.setConnectMode(false)
        trackingManager?.onDestroy()
        // quitSafely lets messages already queued on the capture thread finish before its looper
        // stops.
        captureThread?.quitSafely()
        super.onDestroy()
    }
}
