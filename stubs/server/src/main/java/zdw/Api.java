// Part of the stand-in for the app's backend: the HTTP API. Every request is dispatched on its
// `service` query parameter, whatever the path, and answered from State.
package zdw;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class Api implements HttpHandler {

    private final State state;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Function<Map<String, String>, Object>> services = new HashMap<>();
    // answered as they are, without the envelope
    private final Set<String> raw = Set.of("public.getverifycode", "user.getcode");

    Api(State s) {
        state = s;
        add("User.login", s::login);
        add("User.getFollowState", s::getFollowState);
        add("User.follow", s::follow);
        add("Live.getHotList", s::getHotList);
        add("Live.getPlayUrl", s::getPlayUrl);
        add("Live.enterRoom", s::enterRoom);
        add("Live.getFans", s::getFans);
        add("Live.getShutUpState", s::getShutUpState);
        add("Live.reportLike", s::reportLike);
        add("Live.getContributionRank", s::getContributionRank);
        add("Live.sendBarrage", s::sendBarrage);
        add("Live.startLive", s::startLive);
        add("Live.getTopics", s::getTopics);
        add("Goods.getRoomGoods", s::getRoomGoods);
        add("Goods.getLotteryGoods", s::getLotteryGoods);
        add("Goods.getOptionalGoods", s::getOptionalGoods);
        add("Goods.getMyGoods", s::getMyGoods);
        add("Goods.getMyCodes", s::getMyCodes);
        add("Gift.getGiftList", s::getGiftList);
        add("Gift.sendGift", s::sendGift);
        add("Lottery.getLuckList", s::getLuckList);
        add("Lottery.getPeriods", s::getPeriods);
        add("Lottery.getRanking", s::getRanking);
        add("Lottery.getWinner", s::getWinner);
        add("Lottery.getMyCodes", s::getLotteryCodes);
        add("Address.getList", s::getAddressList);
        add("Address.add", s::addAddress);
        add("Address.edit", s::editAddress);
        add("Order.confirmAddress", s::confirmAddress);
        add("Order.getLogistics", s::getLogistics);
        add("Order.confirmReceipt", s::confirmReceipt);
        add("Message.getList", s::getMessageList);
        add("Message.markRead", s::markMessageRead);
        add("Public.getVerifyCode", s::getVerifyCode);
        add("User.getCode", s::getCode);
        add("User.userReg", s::userReg);
        add("User.userFindPass", s::userFindPass);
        add("Sms.outbox", s::smsOutbox);
    }

    private void add(String name, Function<Map<String, String>, Object> f) {
        services.put(name.toLowerCase(), f);
    }

    private static void parse(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        Object answer;
        try {
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            p.put("_ip", ex.getRemoteAddress().getAddress().getHostAddress());
            String name = State.str(p, "service").toLowerCase();
            Function<Map<String, String>, Object> f = services.get(name);
            if (f == null) throw new State.Refusal(1, "接口不存在");
            Object info;
            synchronized (state) {
                info = f.apply(p);
            }
            answer = raw.contains(name) ? info : State.map("ret", 200, "data", State.map("code", 0, "msg", "", "info", info), "msg", "");
        } catch (State.Refusal r) {
            answer = State.map("ret", 200, "data", State.map("code", r.code, "msg", r.getMessage(), "info", new Object[0]), "msg", "");
        } catch (RuntimeException e) {
            answer = State.map("ret", 200, "data", State.map("code", 1, "msg", "参数错误", "info", new Object[0]), "msg", "");
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
