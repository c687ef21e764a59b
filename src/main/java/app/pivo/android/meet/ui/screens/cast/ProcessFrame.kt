package app.pivo.android.meet.ui.screens.cast

import android.media.Image
import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.appsdk.tracking.FrameMetadata

/**
 * Hands the frame and its metadata unchanged to the single shared PivoProSdk instance. Serves every
 * tracking type; a null image is dropped by the SDK.
 */
suspend fun processFrame(image: Image?, metadata: FrameMetadata) {
    PivoProSdk.getInstance().updateTrackingFrame(image, metadata)
}
