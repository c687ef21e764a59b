/*
 * Stand-in for Twilio Video's Room (plain stand-in for the video service). The rooms of one name
 * form one call in this process: joining tells the others (onParticipantConnected) and subscribes
 * each side to the other's tracks; data messages, camera frames and microphone changes are passed
 * across; leaving tells the others (onParticipantDisconnected). Listeners are called on the main
 * thread. A room holds at most MAX_PARTICIPANTS; an empty token or room name is refused.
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
        CONNECTING, CONNECTED, DISCONNECTED
    }

    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException twilioException);

        void onDisconnected(Room room, TwilioException twilioException);

        void onParticipantConnected(Room room, RemoteParticipant remoteParticipant);

        void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant);
    }

    public static final int MAX_PARTICIPANTS = 2;

    private static final Map<String, List<Room>> CALLS = new HashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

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
        synchronized (CALLS) {
            if (options.accessToken == null || options.accessToken.isEmpty() || name == null || name.isEmpty()) {
                fail(new TwilioException(TwilioException.ACCESS_TOKEN_INVALID_EXCEPTION, "Invalid access token or room."));
                return;
            }
            List<Room> call = CALLS.get(name);
            if (call == null) {
                call = new ArrayList<>();
                CALLS.put(name, call);
            }
            if (call.size() >= MAX_PARTICIPANTS) {
                fail(new TwilioException(TwilioException.ROOM_MAX_PARTICIPANTS_EXCEEDED_EXCEPTION, "Room is full."));
                return;
            }
            int id = IDS.incrementAndGet();
            localParticipant = new LocalParticipant("PA" + id, "participant-" + id, options);
            for (LocalAudioTrack track : options.audioTracks) {
                track.room = this;
            }
            for (LocalDataTrack track : options.dataTracks) {
                track.room = this;
            }
            for (Room other : call) {
                remoteParticipants.add(new RemoteParticipant(other.localParticipant));
                RemoteParticipant me = new RemoteParticipant(localParticipant);
                other.remoteParticipants.add(me);
                MAIN.post(() -> other.listener.onParticipantConnected(other, me));
                MAIN.post(me::subscribe);
            }
            call.add(this);
            state = State.CONNECTED;
        }
        MAIN.post(() -> listener.onConnected(this));
        MAIN.post(() -> {
            for (RemoteParticipant participant : getRemoteParticipants()) {
                participant.subscribe();
            }
        });
    }

    private void fail(TwilioException exception) {
        state = State.DISCONNECTED;
        MAIN.post(() -> listener.onConnectFailure(this, exception));
    }

    public String getName() {
        return name;
    }

    public String getSid() {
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
        synchronized (CALLS) {
            return new ArrayList<>(remoteParticipants);
        }
    }

    public void disconnect() {
        synchronized (CALLS) {
            if (state != State.CONNECTED) {
                return;
            }
            state = State.DISCONNECTED;
            List<Room> call = CALLS.get(name);
            call.remove(this);
            if (call.isEmpty()) {
                CALLS.remove(name);
            }
            for (RemoteParticipant participant : remoteParticipants) {
                participant.unlink();
            }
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

    private List<RemoteParticipant> copiesOfMe() {
        List<RemoteParticipant> copies = new ArrayList<>();
        synchronized (CALLS) {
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

    boolean relay(LocalDataTrack track, Object message) {
        List<RemoteParticipant> copies = copiesOfMe();
        for (RemoteParticipant me : copies) {
            for (RemoteDataTrack remote : me.dataTracks) {
                if (remote.source == track) {
                    Object copy = message instanceof java.nio.ByteBuffer
                            ? ((java.nio.ByteBuffer) message).duplicate() : message;
                    MAIN.post(() -> remote.receive(copy));
                }
            }
        }
        return state == State.CONNECTED;
    }

    void audioChanged(boolean enabled) {
        for (RemoteParticipant me : copiesOfMe()) {
            MAIN.post(() -> {
                RemoteParticipant.Listener current = me.listener;
                if (current == null) {
                    return;
                }
                if (enabled) {
                    current.onAudioTrackEnabled(me);
                } else {
                    current.onAudioTrackDisabled(me);
                }
            });
        }
    }
}
