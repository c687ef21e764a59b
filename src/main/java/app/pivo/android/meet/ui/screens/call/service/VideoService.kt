/*
 * Runs as a started, unbound service. Each start command makes sure the notification channel
 * exists, posts an ongoing low-importance notification and enters the foreground. When the service
 * is destroyed, it ends the call through roomManager, which must be assigned from outside for that
 * to happen.
 */
package app.pivo.android.meet.ui.screens.call.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import app.pivo.android.meet.videosdk.P2PCallManager

/**
 * Keeps the app in the foreground, with an "in call" notification, while a P2P call runs; leaving
 * the call ends it through roomManager when the service is destroyed.
 */
class VideoService : Service() {

    lateinit var roomManager: P2PCallManager

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26 on; older versions ignore the channel id, and creating a
        // channel that already exists changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_call)
            .setContentTitle(CHANNEL_NAME)
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        // A service killed by the system is not recreated unless new start requests are pending.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // The check avoids the exception a lateinit property throws when it is read before
        // assignment.
        if (this::roomManager.isInitialized) roomManager.disconnect()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val CHANNEL_ID = "video_call"
        private const val CHANNEL_NAME = "Call"
        private const val NOTIFICATION_ID = 1
    }
}
