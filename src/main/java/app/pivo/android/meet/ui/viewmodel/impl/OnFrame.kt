package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.appsdk.tracking.FrameMetadata
import app.pivo.android.meet.ui.screens.call.model.RoomViewEffect
import io.uniflow.core.flow.ActionFlow
import io.uniflow.core.flow.data.UIState

/**
 * Forwards each frame's metadata to the view as a one-shot FrameInfo event; view state is
 * untouched.
 */
suspend fun ActionFlow.onFrame(
        state: UIState,
        frameMetadata: FrameMetadata
) = sendEvent(RoomViewEffect.FrameInfo(frameMetadata))
