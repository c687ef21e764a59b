package app.pivo.android.meet.ui.screens.cast

import android.media.Image
import app.pivo.android.appsdk.PivoProSdk
import app.pivo.android.appsdk.tracking.FrameMetadata

/**
 * Same forwarding as castFragmentFrameUpdate1; image and metadata pass through unaltered.
 */
suspend fun castFragmentFrameUpdate4(image: Image, metadata: FrameMetadata) {
    PivoProSdk.getInstance().updateTrackingFrame(image, metadata)
}
