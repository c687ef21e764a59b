/*
 * Lists two call kinds, PivoMeet and PivoCast, with no attached data.
 */
package com.dalsanor.webrtclib.bean;

public enum CallType {
    PivoMeet,
    PivoCast

}
