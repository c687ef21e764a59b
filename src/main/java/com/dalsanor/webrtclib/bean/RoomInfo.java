/*
 * Parses a room's message and client list and looks up clients by deviceType, matching
 * case-insensitively in list order.
 */
package com.dalsanor.webrtclib.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Client list read from the "clients" key. PivoIceServers also parses its entries into Client, so
 * field changes affect both.
 */
public class RoomInfo {

    @SerializedName("msg")
    String msg;
    @SerializedName("clients")
    ArrayList<Client> clients = new ArrayList<>();

    /**
     * Returns the socket IDs of all clients that are not "pivo", so the pivo entry is left out; an
     * empty room yields an empty list.
     */
    public ArrayList<String> getConnectionList() {
        ArrayList<String> connectionList = new ArrayList<>();
        if (clients.isEmpty()) {
            return connectionList;
        }
        for (Client client : clients
             ) {
            if (!client.deviceType.equalsIgnoreCase("pivo")) {
                connectionList.add(client.socketId);
            }
        }

        return connectionList;

    }
    /**
     * The first "pivo" client's socket ID, or null if there is none.
     */
    public String getPivoId() {
        for (Client client : clients
        ) {
            if (client.deviceType.equalsIgnoreCase("pivo")) {
                return client.socketId;
            }
        }
        return null;
    }
    /**
     * The first "browser" client's socket ID, or null if there is none.
     */
    public String getRemoteId() {
        for (Client client : clients
        ) {
            if (client.deviceType.equalsIgnoreCase("browser")) {
                return client.socketId;
            }
        }
        return null;
    }

    /**
     * Busy means more than two clients of any type, so three entries count as busy.
     */
    public boolean isRoomBusy() {
        return  clients.size()>2;
    }
    public static class Client{
        @SerializedName("deviceType")
        String deviceType;
        @SerializedName("socketId")
        String socketId;

    }
}
