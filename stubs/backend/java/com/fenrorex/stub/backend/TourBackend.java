/*
 * Stand-in for the tour module's backend service (the /mono-biz-app/ and /biz-app/ APIs, the image, audio and
 * summary-page hosts), written from the module's callers. Data: /tour-data.json and /media/** on the class path.
 * Run alone: java -cp <test classes>:<fastjson jar> com.fenrorex.stub.backend.TourBackend [port]
 */
package com.fenrorex.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A small HTTP server answering every request of the module, computed from the data file and the request.
 * Requests come through the JVM proxy setting, so only the path is matched, under any host.
 */
public class TourBackend {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final List<JSONObject> banners, cities, spots, attractions, audios;
    private final List<JSONObject> feedback = new CopyOnWriteArrayList<>();

    private TourBackend(HttpServer server) throws IOException {
        this.server = server;
        JSONObject data = JSON.parseObject(new String(resource("/tour-data.json"), StandardCharsets.UTF_8), Feature.OrderedField);
        banners = rows(data, "banners");
        cities = rows(data, "cities");
        spots = rows(data, "scenicAreas");
        attractions = rows(data, "attractions");
        audios = rows(data, "audios");
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with a fresh copy of the data. */
    public static TourBackend start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            TourBackend backend = new TourBackend(server);
            server.createContext("/", backend::handle);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Feedback received by help/setFeedback, oldest first. */
    public List<JSONObject> feedback() {
        return feedback;
    }

    public static void main(String[] args) {
        TourBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Tour backend on 127.0.0.1:" + backend.port()
                + " (use it as proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backend.port() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String api = path.startsWith("/mono-biz-app/") ? path.substring(14)
                    : path.startsWith("/biz-app/") ? path.substring(9) : null;
            if (api != null) {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                JSONObject reply = answer(api, text.isEmpty() ? new JSONObject() : JSON.parseObject(text));
                if (reply == null) {
                    send(ex, 404, "text/plain", "no such api".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8",
                            JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/summary/") && path.endsWith(".html")) {
                String page = summary(path.substring(9, path.length() - 5));
                if (page == null) {
                    send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/media/") && !path.contains("..")) {
                byte[] bytes = resource(path);
                if (bytes == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/wav"
                            : "application/octet-stream", bytes);
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The envelope for one API call, or null for an unknown path. */
    private JSONObject answer(String api, JSONObject p) {
        switch (api) {
            case "tnad/findListByCurrentValid": {
                int location = intOf(p, "location", 1001);
                String now = LocalDateTime.now().format(TIME);
                return ok(banners.stream().filter(b -> b.getIntValue("location") == location
                                && b.getString("startTime").compareTo(now) <= 0 && b.getString("endTime").compareTo(now) >= 0)
                        .sorted(Comparator.comparingInt(b -> b.getIntValue("sort"))).collect(Collectors.toList()));
            }
            case "sa/findPage": {
                String city = norm(str(p, "city")), country = norm(str(p, "country"));
                String name = str(p, "saName").toLowerCase(), mark = str(p, "popularMark");
                return ok(page(spotsFrom(spots.stream().filter(s -> (city.isEmpty() || norm(s.getString("city")).equals(city))
                        && (country.isEmpty() || norm(s.getString("country")).equals(country))
                        && s.getString("saName").toLowerCase().contains(name)
                        && (mark.isEmpty() || mark.equals(s.getString("popularMark")))).collect(Collectors.toList()), position(p)), p));
            }
            case "sa/findById": {
                JSONObject s = byTid(spots, str(p, "tid"));
                return s == null ? none("scenic area not found") : ok(spotsFrom(List.of(s), position(p)).get(0));
            }
            case "sa/pvPlus":
                return countUp(byTid(spots, str(p, "tid")), str(p, "tid"));
            case "sa/findPageNoPgByLocation": {
                double[] pos = position(p);
                return ok(pos == null ? List.of() : page(spotsFrom(spots, pos), p));
            }
            case "sa/findAreaListPage": { // areaType lists the regions searched (0 China, 1 abroad), as elsewhere
                List<String> regions = Arrays.stream(str(p, "areaType").replaceAll("[\\[\\]\\s\"]", "").split(","))
                        .filter(t -> !t.isEmpty()).collect(Collectors.toList());
                List<JSONObject> hits = new ArrayList<>();
                for (JSONObject c : cities) {
                    hits.add(group(0, c.getString("tid"), c.getString("cityName") + "/" + c.getString("countryName"),
                            c.getString("popularMark"), c.get("position"), null).fluentPut("region", region(c.getString("countryName"))));
                }
                for (JSONObject s : spots) {
                    hits.add(group(1, s.getString("tid"), s.getString("saName"), s.getString("popularMark"), s.get("position"), null)
                            .fluentPut("region", region(s.getString("country"))));
                }
                for (JSONObject a : attractions) {
                    hits.add(group(2, a.getString("tid"), a.getString("aName"), null, a.get("position"), a.getString("saId"))
                            .fluentPut("region", region(byTid(spots, a.getString("saId")).getString("country"))));
                }
                String name = str(p, "saName").toLowerCase();
                return ok(page(hits.stream().filter(g -> {
                    Object region = g.remove("region");
                    return (regions.isEmpty() || regions.contains(region)) && g.getString("areaName").toLowerCase().contains(name);
                }).collect(Collectors.toList()), p));
            }
            case "popularcity/findPage": {
                String type = str(p, "areaType"), name = str(p, "cityName").toLowerCase();
                return ok(page(cities.stream().filter(c -> (type.isEmpty() || (c.getIntValue("areaType") == 0) == type.equals("0"))
                                && (c.getString("cityName") + "|" + c.getString("countryName") + "|" + c.getString("pingyin")).toLowerCase().contains(name))
                        .sorted(Comparator.comparingInt((JSONObject c) -> c.getIntValue("pcIndex")).thenComparing(c -> c.getString("pingyin")))
                        .collect(Collectors.toList()), p));
            }
            case "attractions/findList": {
                String saId = str(p, "saId");
                return ok(select(attractions, a -> a.getString("saId").equals(saId)));
            }
            case "attractions/findAndAudioListById": {
                JSONObject a = byTid(attractions, str(p, "tid"));
                if (a == null) {
                    return none("attraction not found");
                }
                JSONObject detail = new JSONObject(new LinkedHashMap<>(a));
                detail.put("audioList", select(audios, au -> au.getString("belongsId").equals(a.getString("tid"))));
                return ok(detail);
            }
            case "attractions/switchAutoGuide": {
                double[] pos = position(p);
                JSONObject own = byTid(spots, str(p, "saId"));
                JSONObject in = pos == null ? null : own != null && inside(own, pos) ? own
                        : spots.stream().filter(s -> inside(s, pos)).findFirst().orElse(null);
                return in == null ? none("not in scenic area") : ok(new JSONObject().fluentPut("saId", in.getString("tid")));
            }
            case "attractions/autoGuide": {
                double[] pos = position(p);
                JSONObject sa = byTid(spots, str(p, "saId"));
                List<JSONObject> guides = new ArrayList<>();
                if (pos != null && sa != null && inside(sa, pos)) {
                    for (JSONObject a : select(attractions, a -> a.getString("saId").equals(sa.getString("tid")))) {
                        JSONObject au = byTid(audios, a.getString("guideAudioTid"));
                        guides.add(new JSONObject(true).fluentPut("tid", a.getString("tid"))
                                .fluentPut("aName", a.getString("aName")).fluentPut("audioTid", au.getString("tid"))
                                .fluentPut("audioName", au.getString("audioName")).fluentPut("audioUrl", au.getString("audioUrl"))
                                .fluentPut("distance", Math.round(metres(pos, lngLat(a.getJSONArray("position"))))));
                    }
                    guides.sort(Comparator.comparingLong(g -> g.getLongValue("distance")));
                }
                return ok(guides);
            }
            case "audioList/pvPlus": { // a recording, or an attraction's guide recording
                String tid = str(p, "tid");
                JSONObject au = byTid(audios, tid), a = byTid(attractions, tid);
                return countUp(au != null ? au : a == null ? null : byTid(audios, a.getString("guideAudioTid")), tid);
            }
            case "audioList/findPageByScenicId": {
                String belongs = str(p, "belongsId"), language = str(p, "language");
                List<JSONObject> list = select(audios, au -> au.getString("belongsId").equals(belongs)
                        && (language.isEmpty() || language.equals(au.getString("language"))));
                list.sort(Comparator.comparing((JSONObject au) -> au.getString("createtime")).reversed());
                return ok(page(list, p));
            }
            case "audioList/findScenicBySaId": {
                String saId = str(p, "saId");
                return ok(downloadGroups(a -> a.getString("saId").equals(saId), au -> true));
            }
            case "attractions/findListByAudio": {
                String saId = str(p, "saId");
                String word = str(p, "aName").toLowerCase();
                return ok(downloadGroups(a -> saId.isEmpty() || a.getString("saId").equals(saId),
                        a -> a.getString("aName").toLowerCase().contains(word) || audios.stream().anyMatch(au ->
                                au.getString("belongsId").equals(a.getString("tid"))
                                        && (au.getString("audioName") + "|" + au.getJSONObject("upUser").getString("nickname")).toLowerCase().contains(word))));
            }
            case "help/setFeedback": {
                JSONObject stored = new JSONObject(new LinkedHashMap<>(p));
                String tid = String.format("fb%04d", feedback.size() + 1);
                stored.put("tid", tid);
                stored.put("receivedAt", LocalDateTime.now().format(TIME));
                feedback.add(stored);
                return ok(new JSONObject().fluentPut("tid", tid));
            }
            default:
                return null;
        }
    }

    private static JSONObject ok(Object body) {
        return new JSONObject(true).fluentPut("code", 8000).fluentPut("msg", "success").fluentPut("body", body);
    }

    private static JSONObject none(String msg) {
        return new JSONObject(true).fluentPut("code", 8001).fluentPut("msg", msg).fluentPut("body", null);
    }

    private static JSONObject countUp(JSONObject row, String tid) {
        if (row == null) {
            return none("not found");
        }
        row.put("playCount", row.getIntValue("playCount") + 1);
        return ok(new JSONObject().fluentPut("tid", tid).fluentPut("playCount", row.getIntValue("playCount")));
    }

    /** Copies of the scenic areas with dist from pos, nearest first; without a position by playCount. */
    private static List<JSONObject> spotsFrom(List<JSONObject> rows, double[] pos) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : rows) {
            JSONObject copy = new JSONObject(new LinkedHashMap<>(s));
            double m = pos == null ? 0 : metres(pos, lngLat(s.getJSONArray("position")));
            copy.put("dist", pos == null ? "" : m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000));
            copy.put("metres", m);
            out.add(copy);
        }
        out.sort(pos != null ? Comparator.comparingDouble((JSONObject s) -> s.getDoubleValue("metres"))
                : Comparator.comparingInt((JSONObject s) -> -s.getIntValue("playCount")).thenComparing(s -> s.getString("tid")));
        out.forEach(s -> s.remove("metres"));
        return out;
    }

    private List<JSONObject> downloadGroups(Predicate<JSONObject> ofArea, Predicate<JSONObject> matches) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : attractions) {
            long count = audios.stream().filter(au -> au.getString("belongsId").equals(a.getString("tid"))).count();
            if (count > 0 && ofArea.test(a) && matches.test(a)) {
                out.add(new JSONObject(true).fluentPut("tid", a.getString("tid")).fluentPut("aName", a.getString("aName"))
                        .fluentPut("aLogo", a.getString("aLogo")).fluentPut("totalCount", count));
            }
        }
        return out;
    }

    private static String region(String country) {
        return "中国".equals(country) ? "0" : "1";
    }

    private static JSONObject group(int type, String tid, String name, String mark, Object position, String saId) {
        return new JSONObject(true).fluentPut("areaType", type).fluentPut("tid", tid).fluentPut("areaName", name)
                .fluentPut("areaMark", mark).fluentPut("position", position).fluentPut("saId", saId);
    }

    /** A small page for a scenic area or an attraction, named by their synopsis URLs. */
    private String summary(String tid) {
        JSONObject s = byTid(spots, tid), a = byTid(attractions, tid);
        if (s == null && a == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(s != null ? s.getString("saName") : a.getString("aName")).append("</title></head><body>");
        if (s != null) {
            html.append("<h1>").append(s.getString("saName")).append("</h1><p>").append(s.getString("address"))
                    .append("</p><p>").append(s.getIntValue("star")).append("A级景区</p><p>景点：")
                    .append(select(attractions, x -> x.getString("saId").equals(tid)).stream()
                            .map(x -> x.getString("aName")).collect(Collectors.joining("、"))).append("</p>");
        } else {
            html.append("<h1>").append(a.getString("aName")).append("</h1><p>")
                    .append(byTid(spots, a.getString("saId")).getString("saName")).append("</p><ul>");
            for (JSONObject au : select(audios, x -> x.getString("belongsId").equals(tid))) {
                html.append("<li>").append(au.getString("audioName")).append(" - ")
                        .append(au.getJSONObject("upUser").getString("nickname")).append("</li>");
            }
            html.append("</ul>");
        }
        return html.append("</body></html>").toString();
    }

    private static boolean inside(JSONObject spot, double[] pos) {
        for (Object area : spot.getJSONArray("areas")) {
            JSONArray ring = ((JSONObject) area).getJSONArray("lngLats");
            boolean in = false;
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                double[] a = lngLat(ring.getJSONArray(i)), b = lngLat(ring.getJSONArray(j));
                if ((a[1] > pos[1]) != (b[1] > pos[1]) && pos[0] < (b[0] - a[0]) * (pos[1] - a[1]) / (b[1] - a[1]) + a[0]) {
                    in = !in;
                }
            }
            if (in) {
                return true;
            }
        }
        return false;
    }

    /** Haversine distance in metres between two [lng, lat] points. */
    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]), dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double[] lngLat(JSONArray pair) {
        return new double[]{pair.getDoubleValue(0), pair.getDoubleValue(1)};
    }

    /** The request's [lng, lat], or null when it is missing, short or [0, 0] (no fix yet). */
    private static double[] position(JSONObject p) {
        JSONArray pos = p.getJSONArray("position");
        if (pos == null || pos.size() < 2) {
            return null;
        }
        double[] lngLat = lngLat(pos);
        return lngLat[0] == 0 && lngLat[1] == 0 ? null : lngLat;
    }

    /** A city or country name as the module sends it ("北京市市", "东京/日本") reduced to its bare name. */
    private static String norm(String name) {
        String s = name.contains("/") ? name.substring(0, name.indexOf('/')) : name;
        s = s.trim();
        while (s.endsWith("市")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    private static <T> List<T> page(List<T> rows, JSONObject p) {
        long size = intOf(p, "pageSize", Integer.MAX_VALUE), from = (Math.max(intOf(p, "curPage", 1), 1) - 1) * size;
        return from >= rows.size() ? List.of() : rows.subList((int) from, (int) Math.min(rows.size(), from + size));
    }

    private static String str(JSONObject p, String... keys) {
        for (String key : keys) {
            Object value = p.get(key);
            if (value != null && !value.toString().trim().isEmpty()) {
                return value.toString().trim();
            }
        }
        return "";
    }

    private static int intOf(JSONObject p, String key, int fallback) {
        String value = str(p, key);
        return value.isEmpty() ? fallback : new java.math.BigDecimal(value).intValue();
    }

    private static JSONObject byTid(List<JSONObject> rows, String tid) {
        return rows.stream().filter(r -> r.getString("tid").equals(tid)).findFirst().orElse(null);
    }

    private static List<JSONObject> select(List<JSONObject> rows, Predicate<JSONObject> keep) {
        return rows.stream().filter(keep).collect(Collectors.toList());
    }

    private static List<JSONObject> rows(JSONObject data, String key) {
        return data.getJSONArray(key).stream().map(o -> (JSONObject) o).collect(Collectors.toList());
    }

    private static byte[] resource(String path) throws IOException {
        try (InputStream in = TourBackend.class.getResourceAsStream(path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
