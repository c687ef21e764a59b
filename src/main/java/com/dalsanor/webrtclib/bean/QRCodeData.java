/*
 * Holds a domain, a namespace and a room ID as Gson-mapped strings and joins them into a URL.
 */
package com.dalsanor.webrtclib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QRCodeData implements Serializable {

    @SerializedName("domain")
    String domain;
    @SerializedName("namespace")
    String nameSpace;
    @SerializedName("roomId")
    String roomId;

    public String getDomain() {
        return domain;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Joins the parts without any encoding: domain "d", namespace "ns" and roomId "42" give
     * "d/ns?roomId=42"; a null part appears as the text "null".
     */
    public String toUrl(){
        return domain+"/"+nameSpace+"?roomId="+roomId;
    }
}
