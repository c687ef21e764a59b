/*
 * A Socket.IO signaling client for a presenter device that announces itself with device type
 * "pivo". It relays connection lifecycle events, the join reply and incoming "update" and "peer"
 * messages to an ISignalingEvents callback. Callers construct it, call connect, wait for
 * onSocketOpen and then call joinRoom; the server's reply to the join arrives in the onJoinChannel
 * ack. Offers, answers and ICE candidates all go out as "update" messages carrying the channel id,
 * a type and a data object, and incoming "update" messages are dispatched on that same type. The
 * socketId field is shared state: the join reply and peer events set it, and every incoming offer,
 * answer and candidate is reported under it.
 */
package com.dalsanor.webrtclib.socket;

import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

public class PresenterSocket implements IWebSocket {
  private final static String TAG = "PresenterSocket";
  /**
   * Channel id written into every outgoing message; it is set once, in the constructor.
   */
  private String roomId = "";
  private String deviceType;
  /**
   * Remote client id last learned from the join reply or a peer event. It stays empty until one of
   * those arrives, and incoming offers, answers and candidates are reported under whatever it
   * holds at that moment.
   */
  private String socketId = "";
  private final String JOIN_CHANNEL = "joinChannel";
  private final String UPDATE = "update";
  private final String PEER = "peer";

  private final String DEVICE_TYPE = "deviceType";
  private final String CHANNEL_ID = "channelId";
  private final String TYPE = "type";
  private final String MSG = "msg";
  private final String DATA = "data";

  private final String OFFER = "offer";
  private final String ANSWER = "answer";
  private final String CANDIDATE = "candidate";
  private final String SDP = "sdp";
  private final String SDPMLineIndex = "sdpMLineIndex";
  private final String SDPMid = "sdpMid";
  private final String CLIENT_ID = "clientId";
  private final String CHANNEL_IS_FULL = "CHANNEL_IS_FULL";
  private final String OK = "OK";
  private final String PEER_OUT = "PEER_OUT";
  private final String NEW_PEER = "NEW_PEER";
  private Socket mSocket;
  /**
   * Set true on connect and false on disconnect or close; connect errors and timeouts leave it
   * unchanged.
   */
  private boolean isOpen;
  private ISignalingEvents events;

  public PresenterSocket(String wsUrl, String roomId, ISignalingEvents events) {
    this.roomId = roomId;
    this.events = events;
    // Fixed value that joinRoom sends and that onJoinChannel uses to tell this presenter apart
    // from the receiver in the client list.
    deviceType = "pivo";
    try {
      // IO.socket only builds the client and opens no connection until connect(). If the URL is
      // malformed, the exception is printed and mSocket stays null, so every public method below
      // does nothing.
      mSocket = IO.socket(wsUrl);
      initializeCallbacks();

    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }

  private void initializeCallbacks() {
    if (mSocket != null) {
      mSocket.on(Socket.EVENT_CONNECT, onConnect);
      mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
      mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
      mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectTimeout);
      mSocket.on(UPDATE, onUpdate);
      mSocket.on(PEER, onPeer);
    }
  }

  private void clear() {
    if (mSocket == null) {
      return;
    }
    // off needs the same listener instances that initializeCallbacks registered, which is why the
    // listeners are held in fields.
    mSocket.off(Socket.EVENT_CONNECT, onConnect);
    mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
    mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
    mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectTimeout);
    mSocket.off(UPDATE, onUpdate);
    mSocket.off(PEER, onPeer);
  }

  /**
   * init socket successfully, callback
   */
  private Emitter.Listener onConnect = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.d(TAG, "onConnect: " + mSocket.connected());
      isOpen = true;
      if (events != null) {
        events.onSocketOpen();
      }
    }
  };

  /**
   * socket disconnected
   */
  private Emitter.Listener onDisconnect = new Emitter.Listener() {
    @Override
    public void call(Object... args) {

      Log.d(TAG, "onDisconnect");
      isOpen = false;
      if (events != null) {
        // A disconnect is reported through the same failure callback as connect errors, and only
        // the message text differs.
        events.onSocketOpenFailed("OnConnectionDisconnected Failed");
      }
    }
  };

  /**
   * socket init failed
   */
  private Emitter.Listener onConnectError = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      if (events != null) {
        events.onSocketOpenFailed("onConnectionError Failed");
      }
    }
  };

  /**
   * time out
   */
  private Emitter.Listener onConnectTimeout = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.d(TAG, "onConnectTimeout");
      if (events != null) {
        events.onSocketOpenFailed("onConnectionTimeOut");
      }
    }
  };

  /**
   * join room callback
   */
  private Ack onJoinChannel = new Ack() {
    @Override
    public void call(Object... args) {
      Log.e(TAG, "onJoinChannel");
      JSONObject message = (JSONObject) (args[0]);
      try {
        // A "msg" of CHANNEL_IS_FULL (matched case-insensitively) means the join was refused; any
        // other value is treated as a successful join.
        if (message.getString(MSG).equalsIgnoreCase(CHANNEL_IS_FULL)) {
          Log.e(TAG, "Room is busy");
          events.onRoomBusy();
        } else {
          Log.e(TAG, "Joined to room");
          JSONArray channelClients = message.getJSONArray("channelClients");
          // Example: with [{deviceType:"pivo",clientId:"A"},{deviceType:"tablet",clientId:"B"}],
          // pivoJson is A and receiverJson is B, so socketId becomes B and onJoinToRoom([B], "A")
          // is called. If both entries say "pivo", receiverJson stays null and no callback fires.
          if (channelClients.length() == 2) {
            //Presenter and receiver if channelsClients ==2
            JSONObject receiverJson = null;
            JSONObject pivoJson = null;
            for (int i = 0; i < channelClients.length(); i++) {
                if (channelClients.getJSONObject(i).getString(DEVICE_TYPE).equalsIgnoreCase("pivo")) {
                    pivoJson = channelClients.getJSONObject(i);
                } else {
                    receiverJson = channelClients.getJSONObject(i);
                }
            }
            if(pivoJson!=null&&receiverJson!=null){
              ArrayList<String> socketIdList = new ArrayList<>();
              socketId = receiverJson.getString(CLIENT_ID);//receiver socket id
               socketIdList.add(receiverJson.getString(CLIENT_ID));
              events.onJoinToRoom(socketIdList, pivoJson.getString(CLIENT_ID));
            }
          } else {
            // For any count other than two, the first entry's id is taken as this presenter's and
            // no peers are passed. An empty list makes getJSONObject(0) throw, and that exception
            // is caught below with no callback.
            String pivoClientId = channelClients.getJSONObject(0).getString(CLIENT_ID);
            events.onJoinToRoom(new ArrayList<String>(), pivoClientId);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  };

  @Override
  public void connect() {
    Log.e(TAG, "connect");
    if (mSocket != null) {
      mSocket.connect();
    } else {
      Log.e(TAG, "null");
    }
  }

  @Override
  public boolean isOpen() {
    return isOpen;
  }

  @Override
  public void close() {
    if (mSocket != null) {
      mSocket.disconnect();
      // Only the constructor calls initializeCallbacks, so once close removes the listeners,
      // connecting this object again would deliver no events.
      clear();
      isOpen = false;
    }
  }

  @Override
  public void joinRoom(String room) {
    if (mSocket == null) {
      return;
    }

    JSONObject roomJson = new JSONObject();
    try {
      // The room id from the constructor is sent, not the room argument.
      roomJson.put(CHANNEL_ID, roomId);
      roomJson.put(DEVICE_TYPE, deviceType);
      // Passing onJoinChannel as the ack routes the server's reply to this emit there rather than
      // through a named event.
      mSocket.emit(JOIN_CHANNEL, roomJson, onJoinChannel);
      Log.d(TAG, "joinRoom: " + roomJson);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  @Override
  public void sendIceCandidate(String to, IceCandidate candidate) {
    if (mSocket == null) {
      return;
    }
    JSONObject json = new JSONObject();

    try {
      json.put(CHANNEL_ID, roomId);
      json.put(TYPE, CANDIDATE);

      // The candidate fields use the same keys that handleIceCandidate reads, so one peer's output
      // parses as the other's input.
      JSONObject canObj = new JSONObject();
      canObj.put(SDPMLineIndex, candidate.sdpMLineIndex);
      canObj.put(CANDIDATE, candidate.sdp);
      canObj.put(SDPMid, candidate.sdpMid);
      json.put(DATA, canObj);
      Log.d(TAG, "sendCandidate: " + json);
      mSocket.emit(UPDATE, json);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void sendAnswer(String to, String sdp) {
    if (mSocket == null) {
      return;
    }
    JSONObject json = new JSONObject();
    try {

      json.put(CHANNEL_ID, roomId);
      json.put(TYPE, ANSWER);

      JSONObject descObj = new JSONObject();
      descObj.put(SDP, sdp);
      // The type is repeated inside data alongside the sdp, as in sendOffer.
      descObj.put(TYPE, ANSWER);
      json.put(DATA, descObj);
      mSocket.emit(UPDATE, json);
      Log.d(TAG, "sendAnswer: " + json);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void sendOffer(String to, String sdp) {
    if (mSocket == null) {
      return;
    }

    JSONObject json = new JSONObject();
    try {

      json.put(CHANNEL_ID, roomId);
      json.put(TYPE, OFFER);

      JSONObject descObj = new JSONObject();
      descObj.put(SDP, sdp);
      descObj.put(TYPE, OFFER);
      json.put(DATA, descObj);
      mSocket.emit(UPDATE, json);
      Log.d(TAG, "sendOffer: " + json);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private Emitter.Listener onUpdate = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.d(TAG, "onUpdate: " + args[0]);
      JSONObject o = (JSONObject) args[0];
      try {
        // A message without "type" throws here and is only logged. Types other than offer, answer
        // or candidate fall through all branches and are ignored.
        String type = o.getString(TYPE);

        if (type.equalsIgnoreCase(OFFER)) {
          handleOffer(o);

        } else if (type.equalsIgnoreCase(ANSWER)) {
          handleAnswer(o);

        } else if (type.equalsIgnoreCase(CANDIDATE)) {
          handleIceCandidate(o);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  };
  //receiverAnswer handle
  private void handleAnswer(JSONObject o) {
    try {
      // A missing data object or sdp key throws, the broad catch logs it, and onReceiverAnswer is
      // not called.
      JSONObject object = o.getJSONObject(DATA);
      if (object != null) {
        final String sdp = object.getString("sdp");
        events.onReceiverAnswer(socketId,sdp);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //receiverOffer handle
  private void handleOffer(JSONObject o) {
    try {
      JSONObject object = null;
      // A missing data object is logged by this inner catch and leaves object null, so no callback
      // fires; a missing sdp is caught by the outer catch.
      try {
        object = o.getJSONObject(DATA);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      if (object != null) {
        String sdp = object.getString(SDP);
        events.onReceiveOffer(socketId,sdp);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private Emitter.Listener onPeer = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      JSONObject o = (JSONObject) args[0];
      Log.e(TAG, o.toString());
      try {
        final String msg = o.getString(MSG);
        // Both branches overwrite socketId with the peer's clientId. After PEER_OUT it therefore
        // still names the peer that left, until a new peer or join reply replaces it.
        if(msg.equalsIgnoreCase(PEER_OUT)){
          JSONObject contactDict = o.getJSONObject(DATA);
            socketId = contactDict.getString(CLIENT_ID);
            events.onRemoteOutRoom(socketId);
        }else if(msg.equalsIgnoreCase(NEW_PEER)){
          JSONObject contactDict = o.getJSONObject(DATA);
          socketId = contactDict.getString(CLIENT_ID);
          events.onRemoteJoinToRoom(socketId);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  };

  private void handleIceCandidate(JSONObject o){
    try {
      JSONObject object = o.getJSONObject(DATA);
      if (object != null) {
        // isNull is true for an absent key as well as an explicit JSON null, and either case falls
        // back to "video".
        String mid = object.isNull(SDPMid) ? null : object.getString(SDPMid);
        if (mid==null) {
          mid = "video";
        }

        // The index may arrive as an integer or a floating value, for example 1 or 1.0. Parsing
        // its string form as a double and truncating gives 1 in both cases, and an absent key
        // makes get throw.
        int index = (int) Double.parseDouble(String.valueOf(object.get(SDPMLineIndex)));
        String candidate = object.getString(CANDIDATE);
        IceCandidate iceCandidate = new IceCandidate(mid, index, candidate);
        // The candidate is attributed to the stored socketId, not to any id carried in the
        // message.
        events.onRemoteIceCandidate(socketId,iceCandidate);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

}
