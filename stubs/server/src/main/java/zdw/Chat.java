// Part of the stand-in for the app's backend: the socket.io chat server of the live rooms.
package zdw;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

public class Chat {

    private final State state;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SocketIOServer server;

    Chat(State state, int port) {
        this.state = state;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addEventListener("conn", Object.class, (client, data, ack) -> conn(client, data));
        server.addEventListener("broadcast", Object.class, (client, data, ack) -> broadcast(client, data));
        server.addEventListener("heartbeat", Object.class, (client, data, ack) -> { });
        server.addDisconnectListener(this::left);
    }

    private static Object envelope(Object item) {
        return State.map("msg", List.of(item), "retcode", "000000", "retmsg", "ok");
    }

    private void send(int room, Object message) {
        server.getRoomOperations(String.valueOf(room)).sendEvent("broadcastingListen",
                message instanceof String ? message : gson.toJson(message));
    }

    // a lottery notice the server itself sends to a room
    void notify(int room, String method, Object datas) {
        send(room, envelope(State.map("_method_", method, "action", 0, "msgtype", 3, "datas", datas)));
    }

    private JsonElement json(Object data) {
        return data instanceof String ? JsonParser.parseString((String) data) : gson.toJsonTree(data);
    }

    private void conn(SocketIOClient client, Object data) {
        synchronized (state) {
            JsonObject m = json(data).getAsJsonObject();
            int uid = m.get("uid").getAsInt();
            int room = m.get("roomnum").getAsInt();
            State.User u = state.checkToken(uid, m.has("token") ? m.get("token").getAsString() : "");
            if (u == null) {
                client.sendEvent("conn", "fail");
                return;
            }
            int[] old = state.sessions.get(client.getSessionId());
            if (old != null) {
                client.leaveRoom(String.valueOf(old[1]));
                send(old[1], envelope(State.map("_method_", "SendMsg", "action", 1, "msgtype", 0, "ct", state.publicJson(u))));
            }
            client.joinRoom(String.valueOf(room));
            state.sessions.put(client.getSessionId(), new int[]{uid, room});
            client.sendEvent("conn", "ok");
            send(room, envelope(State.map("_method_", "SendMsg", "action", 0, "msgtype", 0, "ct", state.publicJson(u))));
        }
    }

    private void broadcast(SocketIOClient client, Object data) {
        synchronized (state) {
            int[] s = state.sessions.get(client.getSessionId());
            if (s == null) return;
            JsonObject message = json(data).getAsJsonObject();
            JsonObject item = message.getAsJsonArray("msg").get(0).getAsJsonObject();
            switch (item.get("_method_").getAsString()) {
                case "SendGift":
                case "SendBarrage":
                    Map<String, Map<String, Object>> tokens = item.get("_method_").getAsString().equals("SendGift") ? state.giftTokens : state.barrageTokens;
                    Map<String, Object> paid = tokens.remove(item.get("ct").getAsString());
                    if (paid == null) return;
                    item.add("ct", gson.toJsonTree(paid));
                    break;
                case "requestFans":
                    return;
                case "ShutUpUser":
                    state.mute(s[1], item.get("touid").getAsInt());
                    break;
                case "StartEndLive":
                    if (s[0] == s[1]) state.endLive(s[1]);
                    break;
                default:
                    break;
            }
            send(s[1], message);
        }
    }

    private void left(SocketIOClient client) {
        synchronized (state) {
            int[] s = state.sessions.remove(client.getSessionId());
            if (s == null) return;
            State.User u = state.users.get(s[0]);
            send(s[1], envelope(State.map("_method_", "SendMsg", "action", 1, "msgtype", 0, "ct", state.publicJson(u))));
            if (s[0] == s[1] && u.live) {
                state.endLive(s[1]);
                send(s[1], "stopplay");
            }
        }
    }
}
