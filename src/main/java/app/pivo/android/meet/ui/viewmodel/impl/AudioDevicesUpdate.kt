package app.pivo.android.meet.ui.viewmodel.impl

import app.pivo.android.meet.ui.screens.call.model.P2PRoomViewState
import com.twilio.audioswitch.AudioDevice
import io.uniflow.core.flow.ActionFlow

/**
 * Replaces the selected device and the device list in one update. Every other field comes from
 * currentState as passed in.
 */
internal class AudioDevicesUpdate(
    private val selectedDevice: AudioDevice,
    private val audioDevices: List<AudioDevice>
) {

    suspend operator fun invoke(
        actionFlow: ActionFlow,
        currentState: P2PRoomViewState
    ) {
        actionFlow.setState {
            currentState.copy(
                selectedAudioDevice = selectedDevice,
                audioDevices = audioDevices
            )
        }
    }
}
