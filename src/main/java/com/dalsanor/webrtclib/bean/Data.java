/*
 * Holds one message's fields as a Gson-mapped bean: text, room name, socket ID, a permission and a
 * status flag, the sending client, and gesture readings. Fields start with defaults, so a fresh
 * object reports permission "denied", status "off", an empty client and zeroed gesture values
 * until setters or parsing replace them.
 */
package com.dalsanor.webrtclib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

    public static String GESTURE = "GESTURE";
    public static String REQUEST_REMOTE_ACCESS = "REMOTE_REQUEST";

    public static String MIC_ON = "MIC_ON";
    public static String MIC_OFF = "MIC_OFF";
    public static String CAM_ON = "CAM_ON";
    public static String CAM_OFF = "CAM_OFF";


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @SerializedName("msg")
    String msg;
    @SerializedName("roomName")
    String roomName;
    @SerializedName("socketId")
    String socketId;
    @SerializedName("permission")
    String permission = "denied";
    @SerializedName("status")
    String status = "off";
    @SerializedName("client")
    Client client = new Client();
    /**
     * Gesture readings arrive under the JSON key "data", not under a key named after the field.
     */
    @SerializedName("data")
    GestureData gestureData= new GestureData();

    public String getSocketId() {
        return socketId;
    }

    public String getMsg() {
        return msg;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSocketId(String socketId) {
        this.socketId = socketId;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

    /**
     * True only for the exact lowercase text "on"; "ON" or the default "off" give false.
     */
    public boolean isRemoteAccessRequested() {
        return status.equals("on");
    }

    public Client getClient() {
        return client;
    }

    public GestureData getGestureData() {
        return gestureData;
    }

    /**
     * Sender description whose deviceType and socketId both default to empty strings; it exposes
     * getters only.
     */
    public static class Client {
        @SerializedName("deviceType")
        String deviceType ="";
        @SerializedName("socketId")
        String socketId ="";

        public Client() {
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getSocketId() {
            return socketId;
        }
    }


    /**
     * One gesture reading: a state text plus distance, elapsed time, direction and velocity as
     * doubles, each zero until parsing sets it.
     */
    public static class GestureData {
        @SerializedName("state")
        String state;
        @SerializedName("distance")
        double distance = 0;
        @SerializedName("deltaTime")
        double deltaTime = 0;
        @SerializedName("direction")
        double direction = 0;
        @SerializedName("velocity")
        double velocity = 0;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public double getDeltaTime() {
            return deltaTime;
        }

        public double getDirection() {
            return direction;
        }

        public double getDistance() {
            return distance;
        }

        public double getVelocity() {
            return velocity;
        }

        /**
         * Treats everything except the exact text "start" as an ended gesture: null gives true,
         * "move" gives true, "start" gives false.
         */
        public boolean isEnd() {

            if (state == null) {
                return true;
            }
            return !state.equals("start");
        }
    }
}
