/*
 * Stand-in for Twilio Video's Room (plain stand-in for the video service). The rooms of one name
 * form one call in this process: joining tells the others (onParticipantConnected) and subscribes
 * each side to the other's published tracks; tracks published or unpublished later, microphone
 * changes, data messages and camera frames are passed across; leaving tells the others
 * (onParticipantDisconnected). Listeners are called on the main thread. A room holds at most
 * MAX_PARTICIPANTS; an empty token or room name is refused.
 */
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Room {

    public enum State {
        CONNECTING, CONNECTED, RECONNECTING, DISCONNECTED
    }

    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException twilioException);

        void onReconnecting(Room room, TwilioException twilioException);

        void onReconnected(Room room);

        void onDisconnected(Room room, TwilioException twilioException);

        void onParticipantConnected(Room room, RemoteParticipant remoteParticipant);

        void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant);

        void onRecordingStarted(Room room);

        void onRecordingStopped(Room room);
    }

    public static final int MAX_PARTICIPANTS = 2;
    static final Object LOCK = new Object();
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, List<Room>> CALLS = new HashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    private final String name;
    private final ConnectOptions options;
    private final Listener listener;
    private final List<RemoteParticipant> remoteParticipants = new ArrayList<>();
    private LocalParticipant localParticipant;
    private volatile State state = State.CONNECTING;

    Room(ConnectOptions options, Listener listener) {
        this.name = options.roomName;
        this.options = options;
        this.listener = listener;
    }

    void join() {
        synchronized (LOCK) {
            // Only a null or empty token or name is refused here; any other token string is
            // accepted, unlike Twilio Video, where the service checks the token.
            if (options.accessToken == null || options.accessToken.isEmpty() || name == null || name.isEmpty()) {
                fail(new TwilioException(TwilioException.ACCESS_TOKEN_INVALID_EXCEPTION, "Invalid access token or room."));
                return;
            }
            List<Room> call = CALLS.get(name);
            if (call == null) {
                call = new ArrayList<>();
                CALLS.put(name, call);
            }
            // A third join is refused here by the fixed limit of two; in Twilio Video the service
            // sets the limit for each room.
            if (call.size() >= MAX_PARTICIPANTS) {
                fail(new TwilioException(TwilioException.ROOM_MAX_PARTICIPANTS_EXCEEDED_EXCEPTION, "Room is full."));
                return;
            }
            int id = IDS.incrementAndGet();
            localParticipant = new LocalParticipant("PA" + id, "participant-" + id, this);
            options.audioTracks.forEach(localParticipant::publishTrack);
            options.videoTracks.forEach(localParticipant::publishTrack);
            options.dataTracks.forEach(localParticipant::publishTrack);
            for (Room other : call) {
                remoteParticipants.add(new RemoteParticipant(other.localParticipant));
                RemoteParticipant me = new RemoteParticipant(localParticipant);
                other.remoteParticipants.add(me);
                MAIN.post(() -> other.listener.onParticipantConnected(other, me));
                MAIN.post(me::subscribeAll);
            }
            call.add(this);
            // The room is CONNECTED before Video.connect returns in this stub, unlike Twilio
            // Video, where it stays CONNECTING until the service answers.
            state = State.CONNECTED;
        }
        MAIN.post(() -> listener.onConnected(this));
        MAIN.post(() -> getRemoteParticipants().forEach(RemoteParticipant::subscribeAll));
    }

    private void fail(TwilioException exception) {
        state = State.DISCONNECTED;
        MAIN.post(() -> listener.onConnectFailure(this, exception));
    }

    public String getName() {
        return name;
    }

    public String getSid() {
        // Built from the room name here; in Twilio Video the service assigns the sid.
        return "RM" + name;
    }

    public State getState() {
        return state;
    }

    /** Null until connected. */
    public LocalParticipant getLocalParticipant() {
        return localParticipant;
    }

    public List<RemoteParticipant> getRemoteParticipants() {
        synchronized (LOCK) {
            return new ArrayList<>(remoteParticipants);
        }
    }

    public void disconnect() {
        synchronized (LOCK) {
            if (state != State.CONNECTED) {
                return;
            }
            state = State.DISCONNECTED;
            List<Room> call = CALLS.get(name);
            call.remove(this);
            if (call.isEmpty()) {
                CALLS.remove(name);
            }
            remoteParticipants.forEach(RemoteParticipant::unlink);
            remoteParticipants.clear();
            for (Room other : call) {
                RemoteParticipant me = other.find(localParticipant);
                other.remoteParticipants.remove(me);
                me.unlink();
                MAIN.post(() -> other.listener.onParticipantDisconnected(other, me));
            }
        }
        MAIN.post(() -> listener.onDisconnected(this, null));
    }

    private RemoteParticipant find(LocalParticipant source) {
        for (RemoteParticipant participant : remoteParticipants) {
            if (participant.source == source) {
                return participant;
            }
        }
        return null;
    }

    /** How the local participant appears in the other rooms of the call. */
    List<RemoteParticipant> mirrors() {
        List<RemoteParticipant> copies = new ArrayList<>();
        synchronized (LOCK) {
            if (state == State.CONNECTED) {
                for (Room other : CALLS.get(name)) {
                    RemoteParticipant me = other == this ? null : other.find(localParticipant);
                    if (me != null) {
                        copies.add(me);
                    }
                }
            }
        }
        return copies;
    }
}
