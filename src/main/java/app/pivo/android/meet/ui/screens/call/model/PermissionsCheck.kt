package app.pivo.android.meet.ui.screens.call.model

/**
 * Result of the last camera and microphone permission check.
 */
data class PermissionsCheck(
    val isCameraPermissionGranted: Boolean = false,
    val isAudioPermissionGranted: Boolean = false
)
