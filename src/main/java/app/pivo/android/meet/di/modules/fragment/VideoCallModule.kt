/*
 * Supplies the video-call objects for a fragment subcomponent, and each is created at most once
 * per subcomponent because every method is FragmentScope. Context must come from an ancestor
 * component, since nothing here binds it.
 */
package app.pivo.android.meet.di.modules.fragment

import android.content.Context

import app.pivo.android.meet.di.scopes.FragmentScope
import app.pivo.android.meet.util.PermissionUtil
import app.pivo.android.meet.videosdk.P2PCallManager
import app.pivo.android.meet.videosdk.VideoClient
import app.pivo.android.meet.videosdk.participant.P2PParticipantManager
import app.pivo.android.meet.videosdk.participant.ParticipantManager

import com.dalsanor.webrtclib.CallManager
import com.twilio.audioswitch.AudioDevice
import com.twilio.audioswitch.AudioSwitch

import dagger.Module
import dagger.Provides

@Module
class VideoCallModule {

    @FragmentScope
    @Provides
    fun providePivoMeet(context: Context): CallManager = CallManager(context)

    @FragmentScope
    @Provides
    fun provideVideoClient(context: Context): VideoClient = VideoClient(context)

    /**
     * Receives the same scoped VideoClient that provideVideoClient returns, so the call manager
     * and any other consumer in this fragment graph share one client.
     */
    @FragmentScope
    @Provides
    fun provideRoomManaget(context: Context, videoClient: VideoClient): P2PCallManager =
        P2PCallManager(context, videoClient)

    /**
     * The return type is inferred, so the binding key is AudioSwitch. The preferred list is in
     * priority order: a Bluetooth headset is picked over a wired one, then speakerphone, then
     * earpiece, when several are available.
     */
    @FragmentScope
    @Provides
    fun providesAudioDeviceSelector(context: Context) =
        AudioSwitch(
            context,
            true,
            preferredDeviceList = listOf(
                AudioDevice.BluetoothHeadset::class.java,
                AudioDevice.WiredHeadset::class.java,
                AudioDevice.Speakerphone::class.java,
                AudioDevice.Earpiece::class.java
            )
        )

    @FragmentScope
    @Provides
    fun providesPermissionUtil(context: Context): PermissionUtil =
        PermissionUtil(context)

    @FragmentScope
    @Provides
    fun providesParticipantManager(): ParticipantManager = ParticipantManager()

    @FragmentScope
    @Provides
    fun providesP2PParticipantManager(): P2PParticipantManager = P2PParticipantManager()

}
