/*
 * Declares the contract the meeting screen works against: commands for the room, the rotator,
 * tracking and the local camera and microphone, plus LiveData streams the view observes. Most
 * streams wrap their values in Event. The auto-zoom and connection Booleans and the local audio
 * and video states are plain LiveData, so each new observer, such as a recreated fragment, gets
 * their last value again. The DB and the replaceable CallManager are exposed directly.
 */
package app.pivo.android.meet.ui.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;

import app.pivo.android.appsdk.PivoSensitivity;
import app.pivo.android.appsdk.PositionType;
import app.pivo.android.appsdk.tracking.Tracking;
import app.pivo.android.basicsdk.util.PivoDevice;
import app.pivo.android.meet.util.DB;
import app.pivo.android.meet.util.Event;

import com.dalsanor.webrtclib.CallManager;
import com.dalsanor.webrtclib.bean.Data;

import kotlin.Unit;

import org.webrtc.MediaState;

/**
 * Written in Java so that its getters can be overridden as functions and read as properties.
 */
public interface MeetViewModel {
    DB getDb();

    /**
     * Declared var, so the CallManager can be replaced, and a reference kept from before may then
     * be stale.
     */
    CallManager getPivoMeetManager();

    void setPivoMeetManager(CallManager pivoMeetManager);

    /**
     * Matches changePositionType, changeTrackingSensitivity and changeTrackingType below, which
     * take the same types.
     */
    LiveData<Event<PositionType>> getPositionTypeLiveData();

    LiveData<Event<PivoSensitivity>> getTrackingSensitivityLiveData();

    LiveData<Event<Tracking>> getTrackingTypeLiveData();

    /**
     * Matches the boolean commands autoZoom, exposureTracking and predictiveFollow below. Only
     * this one of the three is plain Boolean, so it replays its last value to each new observer.
     */
    LiveData<Boolean> getAutoZoomEnabledLiveData();

    LiveData<Event<Boolean>> getExposureTrackingEnabledLiveData();

    LiveData<Event<Boolean>> getPredictiveFollowEnabledLiveData();

    LiveData<Event<Unit>> getMeetRoomBusy();

    LiveData<Event<DeviceConnectionState>> getDeviceConnectionState();

    /**
     * A plain Boolean here, unlike the Event-wrapped connectionOnLiveData in CastViewModel.
     */
    LiveData<Boolean> getConnectionOnLiveData();

    LiveData<Event<Boolean>> getProgressLiveData();

    LiveData<Event<Unit>> getLeaveTheMeetingLiveData();

    /**
     * Remote media states are Event-wrapped, unlike the local ones further down.
     */
    LiveData<Event<MediaState>> getRemoteAudioChanged();

    LiveData<Event<MediaState>> getRemoteVideoChanged();

    LiveData<Event<Boolean>> getRemoteStateChanged();

    /**
     * The Bitmap sits inside the Event, so it stays referenced for as long as the LiveData holds
     * that value.
     */
    LiveData<Event<Bitmap>> getRemoteKnocked();

    LiveData<Event<Data.GestureData>> getRemoteMadeGesture();

    LiveData<Event<Unit>> getRemoteRequestedGuestControl();

    LiveData<Event<Unit>> getSocketConnectionFailedLiveData();

    LiveData<Event<Unit>> getWebRTCConnectionFailedLiveData();

    LiveData<Event<Long>> getMeetDurationLiveData();

    /**
     * Zoom travels as Float here, while PinchDetector reports Double scales and
     * ZoomView.setProgress accepts either.
     */
    LiveData<Event<Float>> getZoomLevelUpdated();

    LiveData<Event<Boolean>> getMeetGuestControlState();

    LiveData<MediaState> getLocalVideoChanged();

    LiveData<MediaState> getLocalAudioChanged();

    LiveData<Event<Unit>> getMeetingStartedLiveData();

    /**
     * A plain getter, not a stream, so callers read it at the moment they need it and get no
     * change notices.
     */
    boolean isReconnecting();

    void onFragmentPaused();

    void onFragmentResumed();

    void onDisconnected();

    void onDeviceReconnected();

    void onReconnectionFailure();

    void initRoomSettings();

    void enterRoom(String roomName);

    /**
     * Java callers must handle InterruptedException.
     */
    void endMeeting() throws InterruptedException;

    /**
     * Takes a PivoDevice, the same type ScanResultsAdapter lists after a scan.
     */
    void checkDevice(PivoDevice pivoDevice);

    void changePositionType(PositionType positionType);

    void changeTrackingType(Tracking tracking);

    void changeTrackingSensitivity(PivoSensitivity sensitivity);

    void disconnect();

    void startScanning();

    void reconnectToDevice();

    void autoZoom(boolean enabled);

    void exposureTracking(boolean enabled);

    void predictiveFollow(boolean enabled);

    /**
     * The arrow commands take no step size, so each move's amount is left to the implementation.
     */
    void onArrowLeft();

    void onArrowRight();

    /**
     * Takes the answer as an explicit flag, like grantRemoteAccess(boolean) and updateRemoteAccess
     * below.
     */
    void allowToJoin(boolean granted);

    /**
     * Overloaded: this form takes no flag, while the next one takes an explicit granted value.
     */
    void grantRemoteAccess();

    void grantRemoteAccess(boolean granted);

    void updateRemoteAccess(boolean granted);

    /**
     * Audio and video are switched by separate on and off calls instead of a boolean setter. The
     * matching plain streams are getLocalAudioChanged and getLocalVideoChanged.
     */
    void turnOnSelfAudio();

    void turnOffSelfAudio();

    void turnOnSelfVideo();

    void turnOffSelfVideo();

    /**
     * A direct boolean read, not a stream.
     */
    boolean debugMode();
}
