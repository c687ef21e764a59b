package app.pivo.android.meet.videosdk.participant

/**
 * Provided to the call and cast screens' scope; the P2P call keeps its participants in
 * P2PParticipantManager.
 */
class ParticipantManager
