// Stand-in for the lucky-dog game's server (the maker's server cannot be had): one user's credit and
// the events with their prizes kept in memory, each action answered from what the client sent. It
// listens on 127.0.0.1; start() points the app at it (system property luckydog.server).
package com.cs.bd.luckydog.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Actions (answer {"code":0,"data":..} or {"code":err,"msg":..}): GET /events; GET /user (the
 * credit); GET /stock?type=1|2 (the user and the prizes of the scratch cards or the slot machine);
 * POST /raffle {"events":[id..]} draws an award (or a miss) for each event and hands a ticket for
 * it; POST /claim {"results":[{"ticket":..}..]} pays the tickets' awards: tokens go to the credit,
 * goods come off their stock, and goods out of stock make the server pay each award as
 * forcePoint tokens instead. Errors: 10001 unknown event, 10010 unknown or claimed ticket, 10014
 * the event's plays of the day are used up.
 */
public class LuckyServer {

    public static final String PROPERTY = "luckydog.server";

    public static class Prize {
        public final int id;
        public final String type;
        public final String name;
        public final int value;
        public final int slot;
        public int weight;
        public int stock;

        Prize(int id, String type, String name, int value, int slot, int weight, int stock) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.value = value;
            this.slot = slot;
            this.weight = weight;
            this.stock = stock;
        }
    }

    public static class Ev {
        public final int id;
        public final String type;
        public final int sequence;
        public int limit;
        public final String lottery;
        public int missWeight;
        public final List<Prize> prizes = new ArrayList<>();

        Ev(int id, String type, int sequence, int limit, String lottery, int missWeight) {
            this.id = id;
            this.type = type;
            this.sequence = sequence;
            this.limit = limit;
            this.lottery = lottery;
            this.missWeight = missWeight;
        }

        Ev token(int id, int value, int slot, int weight) {
            prizes.add(new Prize(id, "token", value + " tokens", value, slot, weight, -1));
            return this;
        }

        public Ev goods(int id, String name, int value, int slot, int weight, int stock) {
            prizes.add(new Prize(id, "goods", name, value, slot, weight, stock));
            return this;
        }
    }

    private static class Ticket {
        final Ev event;
        final Prize prize;
        boolean claimed;

        Ticket(Ev event, Prize prize) {
            this.event = event;
            this.prize = prize;
        }
    }

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public int credit;
    public int forcePoint = 10;
    public final Map<Integer, Ev> events = new LinkedHashMap<>();
    private final Map<String, Ticket> mTickets = new HashMap<>();
    private final Map<Integer, long[]> mPlays = new HashMap<>();
    private final Random mRandom = new Random();
    private HttpServer mHttp;

    public LuckyServer() {
        add(new Ev(1, "slot", 0, 5, "", 0).token(11, 10, 0, 40).token(12, 20, 1, 30).token(13, 50, 2, 20)
                .token(14, 100, 3, 8).goods(15, "Gift card", 500, 4, 2, 1));
        add(new Ev(2, "lottery", 1, 3, "cash", 50).token(21, 30, 0, 40).goods(22, "Gift card", 500, 4, 10, 1));
        add(new Ev(3, "lottery", 2, 3, "gift", 50).token(31, 20, 1, 45).goods(32, "Headphones", 800, 5, 5, 1));
        add(new Ev(4, "lottery", 3, 3, "gem", 60).token(41, 50, 2, 40));
        add(new Ev(100, "bonus", 0, 100, "", 0).token(101, 5, 0, 70).token(102, 10, 1, 30));
    }

    private void add(Ev event) {
        events.put(event.id, event);
    }

    /** A server with the default events on a free port of 127.0.0.1, which the app is pointed at. */
    public static LuckyServer start() throws IOException {
        LuckyServer server = new LuckyServer().listen(0);
        System.setProperty(PROPERTY, server.url());
        return server;
    }

    public LuckyServer listen(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttp.createContext("/", this::handle);
        mHttp.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort();
    }

    public void stop() {
        mHttp.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8766;
        System.out.println("lucky server on " + new LuckyServer().listen(port).url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            try {
                Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
                String body = read(exchange.getRequestBody());
                JSONObject data = answer(exchange.getRequestURI().getPath(), params,
                        body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject());
                answer.put("code", 0).put("data", data);
            } catch (ApiError e) {
                answer.put("code", e.code).put("msg", e.getMessage());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> params, JSONObject body)
            throws JSONException, ApiError {
        switch (path.replaceAll("/+$", "").replaceAll(".*/", "")) {
            case "events":
                JSONArray list = new JSONArray();
                for (Ev event : events.values()) {
                    list.put(new JSONObject().put("id", event.id).put("type", event.type).put("sequence",
                            event.sequence).put("limit", event.limit).put("lottery", event.lottery));
                }
                return new JSONObject().put("now", System.currentTimeMillis()).put("events", list);
            case "user":
                return user();
            case "stock":
                return stock(params.containsKey("type") ? Integer.parseInt(params.get("type")) : 2);
            case "raffle":
                return raffle(body.getJSONArray("events"));
            case "claim":
                return claim(body.getJSONArray("results"));
            default:
                throw new ApiError(404, "no action " + path);
        }
    }

    private JSONObject user() throws JSONException {
        return new JSONObject().put("point", credit);
    }

    private JSONObject stock(int type) throws JSONException {
        JSONArray goods = new JSONArray();
        for (Ev event : events.values()) {
            if (type == 2 ? !"slot".equals(event.type) : !"lottery".equals(event.type)) {
                continue;
            }
            int total = event.missWeight;
            for (Prize prize : event.prizes) {
                total += prize.weight;
            }
            for (Prize prize : event.prizes) {
                goods.put(new JSONObject().put("name", prize.name).put("value", prize.value)
                        .put("stock", prize.stock).put("proportion", prize.weight * 100 / total));
            }
        }
        return new JSONObject().put("user", user()).put("goods", goods);
    }

    private JSONObject raffle(JSONArray ids) throws JSONException, ApiError {
        JSONArray results = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            Ev event = events.get(ids.getInt(i));
            if (event == null) {
                throw new ApiError(10001, "no event " + ids.get(i));
            }
            int total = event.missWeight;
            for (Prize prize : event.prizes) {
                total += prize.weight;
            }
            int pick = mRandom.nextInt(Math.max(1, total)) - event.missWeight;
            Prize won = null;
            for (Prize prize : event.prizes) {
                if (pick >= 0 && pick < prize.weight) {
                    won = prize;
                }
                pick -= prize.weight;
            }
            String ticket = UUID.randomUUID().toString();
            mTickets.put(ticket, new Ticket(event, won));
            JSONObject result = new JSONObject().put("ticket", ticket).put("event", new JSONObject()
                    .put("id", event.id).put("type", event.type).put("sequence", event.sequence)
                    .put("limit", event.limit).put("lottery", event.lottery));
            if (won != null) {
                result.put("award", new JSONObject().put("id", won.id).put("type", won.type)
                        .put("name", won.name).put("value", won.value).put("slot", won.slot));
            }
            results.put(result);
        }
        return new JSONObject().put("now", System.currentTimeMillis()).put("results", results);
    }

    private JSONObject claim(JSONArray results) throws JSONException, ApiError {
        List<Ticket> tickets = new ArrayList<>();
        Map<Integer, Integer> plays = new HashMap<>();
        boolean force = false;
        for (int i = 0; i < results.length(); i++) {
            Ticket ticket = mTickets.get(results.getJSONObject(i).optString("ticket"));
            if (ticket == null || ticket.claimed) {
                throw new ApiError(10010, "unknown or claimed ticket");
            }
            Integer played = plays.get(ticket.event.id);
            played = (played != null ? played : playsToday(ticket.event.id)) + 1;
            if (played > ticket.event.limit) {
                throw new ApiError(10014, "event " + ticket.event.id + " used up for today");
            }
            plays.put(ticket.event.id, played);
            force |= ticket.prize != null && ticket.prize.stock == 0;
            tickets.add(ticket);
        }
        long dayStart = dayStart(System.currentTimeMillis());
        for (Map.Entry<Integer, Integer> play : plays.entrySet()) {
            mPlays.put(play.getKey(), new long[]{dayStart, play.getValue()});
        }
        for (Ticket ticket : tickets) {
            ticket.claimed = true;
            if (ticket.prize == null) {
                continue;
            }
            if (force) {
                credit += forcePoint;
            } else if ("token".equals(ticket.prize.type)) {
                credit += ticket.prize.value;
            } else if (ticket.prize.stock > 0) {
                ticket.prize.stock--;
            }
        }
        return new JSONObject().put("force_use_point", force).put("point", force ? forcePoint : 0);
    }

    private int playsToday(int eventId) {
        long[] record = mPlays.get(eventId);
        return record != null && record[0] == dayStart(System.currentTimeMillis()) ? (int) record[1] : 0;
    }

    private static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw != null ? raw.split("&") : new String[0]) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
