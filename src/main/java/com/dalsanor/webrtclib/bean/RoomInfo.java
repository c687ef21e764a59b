package com.dalsanor.webrtclib.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Client list read from the "clients" key. PivoIceServers also parses its entries into Room, so
 * field changes affect both.
 */
public class RoomInfo {

    @SerializedName("msg")
    String msg;
    @SerializedName("clients")
    ArrayList<Room> rooms = new ArrayList<>();

    /**
     * Excludes pivo clients, ignoring case. Returns an empty list when the room has no clients.
     */
    public ArrayList<String> getConnectionList() {
        ArrayList<String> connectionList = new ArrayList<>();
        if (rooms.isEmpty()) {
            return connectionList;
        }
        for (Room room : rooms
             ) {
            if (!room.deviceType.equalsIgnoreCase("pivo")) {
                connectionList.add(room.socketId);
            }
        }

        return connectionList;

    }
    public String getPivoId() {
        for (Room room : rooms
        ) {
            if (room.deviceType.equalsIgnoreCase("pivo")) {
                return room.socketId;
            }
        }
        return null;
    }
    /**
     * The first browser client wins; returns null when no browser is present.
     */
    public String getRemoteId() {
        for (Room room : rooms
        ) {
            if (room.deviceType.equalsIgnoreCase("browser")) {
                return room.socketId;
            }
        }
        return null;
    }

    /**
     * Busy means more than two clients, so a count of three or more.
     */
    public boolean isRoomBusy() {
        return  rooms.size()>2;
    }
    public static class Room{
        @SerializedName("deviceType")
        String deviceType;
        @SerializedName("socketId")
        String socketId;

    }
}
