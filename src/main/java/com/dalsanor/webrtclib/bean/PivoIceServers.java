package com.dalsanor.webrtclib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Server reply with ICE servers and the room's clients. The "clients" key fills RoomInfo.Room
 * entries; the nested Room below is not used by these methods.
 */
public class PivoIceServers implements Serializable {

    @SerializedName("msg")
    String msg;
    @SerializedName("iceServers")
    public List<PivoIceServer> iceServers = new ArrayList<>();

    @SerializedName("clients")
    ArrayList<RoomInfo.Room> rooms = new ArrayList<>();

    /**
     * Collects socket ids of every non-"pivo" client, compared ignoring case, in list order. An
     * entry with a null deviceType throws.
     */
    public ArrayList<String> getConnectionList() {
        ArrayList<String> connectionList = new ArrayList<>();
        if (rooms.isEmpty()) {
            return connectionList;
        }
        for (RoomInfo.Room room : rooms
        ) {
            if (!room.deviceType.equalsIgnoreCase("pivo")) {
                connectionList.add(room.socketId);
            }
        }

        return connectionList;

    }

    /**
     * True if any client's deviceType is "browser", ignoring case.
     */
    public Boolean isBrowserConnected() {
        for (RoomInfo.Room room : rooms
        ) {
            if (room.deviceType.equalsIgnoreCase("browser")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first pivo client's id, or null if there is none.
     */
    public String getPivoId() {
        for (RoomInfo.Room room : rooms
        ) {
            if (room.deviceType.equalsIgnoreCase("pivo")) {
                return room.socketId;
            }
        }
        return null;
    }

    public String getRemoteId() {
        for (RoomInfo.Room room : rooms
        ) {
            if (room.deviceType.equalsIgnoreCase("browser")) {
                return room.socketId;
            }
        }
        return null;
    }

    public boolean isRoomBusy() {
        // Busy only above two clients. Three is busy; exactly two, such as a pivo and a browser,
        // is not.
        return  rooms.size()>2;
    }
    /**
     * Missing keys give an empty userName, an empty credential and an empty urls list instead of
     * null.
     */
    public static class PivoIceServer implements Serializable {
        @SerializedName("username")
        public String userName = "";
        @SerializedName("credential")
        public String credential = "";
        @SerializedName("urls")
        public List<String> urls = new ArrayList<>();

    }

    public String getMsg() {
        return msg;
    }

    public static class Room {
        @SerializedName("deviceType")
        String deviceType;
        @SerializedName("socketId")
        String socketId;

    }
}
