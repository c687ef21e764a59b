package app.pivo.android.meet.videosdk.participant

import app.pivo.android.meet.videosdk.VideoTrackViewState

import com.twilio.video.NetworkQualityLevel

/**
 * The participants of a P2P call. The primary one fills the screen: the guest once one has joined,
 * the local participant while alone (or after a swap); the secondary one is the thumbnail.
 */
class P2PParticipantManager {

    private var localParticipant = ParticipantViewState(sid = "", isLocalParticipant = true)
    private val remoteParticipants = mutableListOf<ParticipantViewState>()
    private var isLocalOnPrimary = false

    fun getPrimaryParticipant(): ParticipantViewState =
        remoteParticipants.firstOrNull()?.takeUnless { isLocalOnPrimary } ?: localParticipant

    fun getSecondaryParticipant(): ParticipantViewState? {
        val remote = remoteParticipants.firstOrNull() ?: return null
        return if (isLocalOnPrimary) remote else localParticipant
    }

    fun updateLocalParticipantSid(sid: String) {
        localParticipant = localParticipant.copy(sid = sid)
    }

    fun updateLocalParticipantVideoTrack(videoTrack: VideoTrackViewState?) {
        localParticipant = localParticipant.copy(videoTrack = videoTrack)
    }

    /** A participant already known by sid is replaced. */
    fun addRemoteParticipant(participant: ParticipantViewState) {
        val index = remoteParticipants.indexOfFirst { it.sid == participant.sid }
        if (index >= 0) remoteParticipants[index] = participant else remoteParticipants.add(participant)
    }

    fun removeParticipant(sid: String) {
        remoteParticipants.removeAll { it.sid == sid }
        if (remoteParticipants.isEmpty()) isLocalOnPrimary = false
    }

    fun clearRemoteParticipants() {
        remoteParticipants.clear()
        isLocalOnPrimary = false
    }

    fun updateParticipantVideoTrack(sid: String, videoTrack: VideoTrackViewState?) =
        update(sid) { it.copy(videoTrack = videoTrack) }

    fun updateParticipantScreenTrack(sid: String, screenTrack: VideoTrackViewState?) =
        update(sid) { it.copy(screenTrack = screenTrack) }

    fun muteParticipant(sid: String, mute: Boolean) = update(sid) { it.copy(isMuted = mute) }

    fun updateNetworkQuality(sid: String, networkQualityLevel: NetworkQualityLevel) =
        update(sid) { it.copy(networkQualityLevel = networkQualityLevel) }

    fun mirrorParticipant(sid: String, isMirrored: Boolean) = update(sid) { it.copy(isMirrored = isMirrored) }

    /** Only swaps while there is a guest to swap with. */
    fun switchPrimaryAndSecondary() {
        if (remoteParticipants.isNotEmpty()) isLocalOnPrimary = !isLocalOnPrimary
    }

    /** The sid may name the local participant or a remote one. */
    private fun update(sid: String, change: (ParticipantViewState) -> ParticipantViewState) {
        if (localParticipant.sid == sid) {
            localParticipant = change(localParticipant)
        }
        val index = remoteParticipants.indexOfFirst { it.sid == sid }
        if (index >= 0) remoteParticipants[index] = change(remoteParticipants[index])
    }
}
