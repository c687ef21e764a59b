package meet.socketio;

import com.corundumstudio.socketio.AckCallback;
import com.corundumstudio.socketio.AckMode;
import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's socket.io signalling server (socket.io 1.x/2.x protocol, which the
 * nkzawa 0.6 client speaks, carried by the served netty-socketio), on 127.0.0.1.
 * Namespaces /cast and /meet. A client that brings an accessToken in its query is the phone: the
 * token must be one the backend stand-in accepts (asked at backendUrl), and on /cast the roomId must
 * be a room a receiver has opened; a refused phone gets an error packet and is disconnected (the
 * QR access check). A client without a token is a receiver (cast screen, meet guest).
 * Rooms: joinChannel {channelId, deviceType} acks {msg: OK|CHANNEL_IS_FULL, channelClients, iceServers}
 * (two clients a room) and tells the others peer NEW_PEER; leaveChannel, deleteChannel and
 * disconnecting tell them PEER_OUT; roomInfo acks the clients; update, notify, knock, guestControl,
 * roomSettings and command (its ack answered by the other side) go to the other clients of the room;
 * allowToJoin and readyToAccept go to the client named by socketId.
 * Start: java -cp <netty-socketio and its jars> stubs/socketio/meet/socketio/SocketStandIn.java [port] [backendUrl]
 */
public class SocketStandIn {
    private final SocketIOServer server;
    private final String backendUrl;
    /** Room of each client: the channel it joined, else the roomId of its query. */
    private final Map<UUID, String> rooms = new ConcurrentHashMap<>();
    private final Map<UUID, String> deviceTypes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> openRooms = new ConcurrentHashMap<>();

    /** Port 0 takes a free one. */
    public SocketStandIn(int port, String backendUrl) throws IOException {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            }
        }
        this.backendUrl = backendUrl;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // Acks are sent by the handlers only, so a command's ack can wait for the other side's answer.
        config.setAckMode(AckMode.MANUAL);
        // Long polling only: packets sent while a client upgrades to websocket went missing now and then.
        config.setTransports(com.corundumstudio.socketio.Transport.POLLING);
        server = new SocketIOServer(config);
        for (String name : new String[]{"/cast", "/meet"}) {
            setUp(server.addNamespace(name));
        }
        server.start();
    }

    public static void main(String[] args) throws IOException {
        SocketStandIn s = new SocketStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "http://127.0.0.1:8080");
        System.out.println("Socket.io stand-in on " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getConfiguration().getPort();
    }

    public void stop() {
        server.stop();
    }

    private String query(SocketIOClient client, String key) {
        return client.getHandshakeData().getSingleUrlParam(key);
    }

    private boolean tokenAccepted(String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backendUrl + "/rooms/token/-").openConnection();
            c.setRequestProperty("Authorization", token);
            return c.getResponseCode() != 401;
        } catch (Exception e) {
            return false;
        }
    }

    private void setUp(SocketIONamespace nsp) {
        nsp.addConnectListener(client -> {
            String token = query(client, "accessToken");
            String room = query(client, "roomId");
            boolean phone = token != null;
            if (phone && (room == null || !tokenAccepted(token)
                    || nsp.getName().equals("/cast") && !openRooms.containsKey(room))) {
                Packet error = new Packet(PacketType.MESSAGE);
                error.setSubType(PacketType.ERROR);
                error.setNsp(nsp.getName());
                error.setData("not authorized");
                client.send(error);
                client.disconnect();
                return;
            }
            if (room == null) return; // a presenter names its channel when it joins
            rooms.put(client.getSessionId(), room);
            if (!phone) openRooms.put(room, true);
        });
        nsp.addDisconnectListener(client -> leave(nsp, client));
        nsp.addEventListener("joinChannel", Map.class, (client, data, ack) -> {
            String room = String.valueOf(data.get("channelId"));
            List<SocketIOClient> others = members(nsp, room, client);
            if (others.stream().filter(o -> deviceTypes.containsKey(o.getSessionId())).count() >= 2) {
                ack.sendAckData(Map.of("msg", "CHANNEL_IS_FULL"));
                return;
            }
            rooms.put(client.getSessionId(), room);
            deviceTypes.put(client.getSessionId(), String.valueOf(data.get("deviceType")));
            openRooms.put(room, true);
            client.joinRoom(room);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("msg", "OK");
            reply.put("channelClients", clients(nsp, room));
            reply.put("iceServers", List.of(Map.of("urls", List.of("stun:127.0.0.1:" + server.getConfiguration().getPort()),
                    "username", room, "credential", client.getSessionId().toString())));
            ack.sendAckData(reply);
            others.forEach(o -> o.sendEvent("peer", peer("NEW_PEER", client)));
        });
        nsp.addEventListener("leaveChannel", Map.class, (client, data, ack) -> leave(nsp, client));
        nsp.addEventListener("deleteChannel", Map.class, (client, data, ack) -> {
            String room = rooms.get(client.getSessionId());
            members(nsp, room, client).forEach(o -> {
                o.sendEvent("deleteChannel", Map.of("channelId", room));
                leave(nsp, o);
            });
            leave(nsp, client);
            openRooms.remove(room);
        });
        nsp.addEventListener("roomInfo", Map.class, (client, data, ack) ->
                ack.sendAckData(Map.of("msg", "OK", "channelClients", clients(nsp, rooms.get(client.getSessionId())))));
        for (String event : new String[]{"update", "notify", "knock", "guestControl", "roomSettings"}) {
            nsp.addEventListener(event, Map.class, (client, data, ack) ->
                    members(nsp, rooms.get(client.getSessionId()), client).forEach(o -> o.sendEvent(event, data)));
        }
        nsp.addEventListener("command", Map.class, (client, data, ack) -> {
            for (SocketIOClient o : members(nsp, rooms.get(client.getSessionId()), client)) {
                if (ack.isAckRequested()) {
                    o.sendEvent("command", new AckCallback<>(Map.class) {
                        @Override
                        public void onSuccess(Map result) {
                            ack.sendAckData(result);
                        }
                    }, data);
                } else {
                    o.sendEvent("command", data);
                }
            }
        });
        for (String event : new String[]{"allowToJoin", "readyToAccept"}) {
            nsp.addEventListener(event, Map.class, (client, data, ack) -> {
                SocketIOClient to = nsp.getClient(UUID.fromString(String.valueOf(data.get("socketId"))));
                if (to != null && to != client) to.sendEvent(event, data);
                else members(nsp, rooms.get(client.getSessionId()), client).forEach(o -> o.sendEvent(event, data));
            });
        }
    }

    private void leave(SocketIONamespace nsp, SocketIOClient client) {
        String room = rooms.remove(client.getSessionId());
        if (room == null || deviceTypes.remove(client.getSessionId()) == null) return;
        client.leaveRoom(room);
        members(nsp, room, client).forEach(o -> o.sendEvent("peer", peer("PEER_OUT", client)));
    }

    /** The clients that joined the room, or wait in it by their query, except the one given. */
    private List<SocketIOClient> members(SocketIONamespace nsp, String room, SocketIOClient except) {
        List<SocketIOClient> list = new ArrayList<>();
        for (SocketIOClient c : nsp.getAllClients()) {
            if (c != except && room != null && room.equals(rooms.get(c.getSessionId()))) list.add(c);
        }
        return list;
    }

    private List<Map<String, String>> clients(SocketIONamespace nsp, String room) {
        List<Map<String, String>> list = new ArrayList<>();
        for (SocketIOClient c : members(nsp, room, null)) {
            String type = deviceTypes.get(c.getSessionId());
            if (type != null) list.add(Map.of("clientId", c.getSessionId().toString(), "deviceType", type));
        }
        return list;
    }

    private Map<String, Object> peer(String msg, SocketIOClient client) {
        return Map.of("msg", msg, "data", Map.of("clientId", client.getSessionId().toString()));
    }
}
