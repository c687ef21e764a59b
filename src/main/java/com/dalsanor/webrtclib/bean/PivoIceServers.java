/*
 * Maps a server reply carrying ICE server entries and the room's clients, then answers questions
 * about those clients by deviceType. Every lookup walks the clients list in order and compares
 * deviceType case-insensitively against "pivo" or "browser".
 */
package com.dalsanor.webrtclib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Server reply with ICE servers and the room's clients. The "clients" key fills RoomInfo.Client
 * entries; the nested Client below is not used by these methods.
 */
public class PivoIceServers implements Serializable {

    @SerializedName("msg")
    String msg;
    @SerializedName("iceServers")
    public List<PivoIceServer> iceServers = new ArrayList<>();

    @SerializedName("clients")
    ArrayList<RoomInfo.Client> clients = new ArrayList<>();

    /**
     * Collects the socket IDs of every client whose deviceType is not "pivo": with clients pivo A,
     * browser B and phone C it returns [B, C]; with no clients it returns an empty list.
     */
    public ArrayList<String> getConnectionList() {
        ArrayList<String> connectionList = new ArrayList<>();
        if (clients.isEmpty()) {
            return connectionList;
        }
        for (RoomInfo.Client client : clients
        ) {
            if (!client.deviceType.equalsIgnoreCase("pivo")) {
                connectionList.add(client.socketId);
            }
        }

        return connectionList;

    }

    /**
     * Returns a boxed Boolean, true as soon as any client has deviceType "browser".
     */
    public Boolean isBrowserConnected() {
        for (RoomInfo.Client client : clients
        ) {
            if (client.deviceType.equalsIgnoreCase("browser")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first matching client wins; null when no client is "pivo".
     */
    public String getPivoId() {
        for (RoomInfo.Client client : clients
        ) {
            if (client.deviceType.equalsIgnoreCase("pivo")) {
                return client.socketId;
            }
        }
        return null;
    }

    /**
     * Same scan as getPivoId but for "browser"; null when there is none.
     */
    public String getRemoteId() {
        for (RoomInfo.Client client : clients
        ) {
            if (client.deviceType.equalsIgnoreCase("browser")) {
                return client.socketId;
            }
        }
        return null;
    }

    /**
     * Counts all clients regardless of type: three entries mean busy, two do not.
     */
    public boolean isRoomBusy() {
        return  clients.size()>2;
    }
    /**
     * One ICE server entry, with credentials defaulting to empty strings and urls to an empty
     * list.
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

    public static class Client {
        @SerializedName("deviceType")
        String deviceType;
        @SerializedName("socketId")
        String socketId;

    }
}
