/*
 * Stand-in for the subscription content server's services (almanac, constellation, history
 * today, traffic restriction, lottery, sport, course schedule, the regions' public holidays and
 * their list, and the Chinese work schedule),
 * which this machine lacks. It runs on this machine; R.string.almanac_api_url,
 * constellation_api_url, history_api_url, limit_api_url, lottery_api_url, sport_api_url,
 * timetable_api_url and timetable_cur_api_url point at its paths /almanac, /constellation,
 * /history, /limit, /lottery, /sport, /timetable and /timetable/current, service_cloud_url at its
 * root. It keeps in memory the entries a test puts in and answers each request from them:
 * - GET /almanac, /constellation, /history, /limit with start_time and end_time (seconds) answer
 *   {"code":0,"msg":"success","data":{<list>:[...]}} with the kept entries from the day of
 *   start_time up to end_time, in day order (the services count days in China time, as
 *   TimeUtils.convertLocalTime assumes). The list is "date", except "constellation" for the
 *   constellation (only the sign asked in the constellation parameter); /limit keeps entries per
 *   city and answers those of city_code.
 * - POST /lottery and /sport with a JSON body {date (yyyyMMdd), types (comma-separated, all when
 *   absent)} answer {"code":0,"data":[...]}: the draws of that date, or per league the matches of
 *   that date.
 * - POST /timetable with {date, uuid, limit} answers {"errorCode":0,"data":{"total_course":n,
 *   "courses":[...]}}: the courses of that date by start time, at most limit of them, n all of
 *   them.
 * - POST /timetable/current with {uuid} answers the term timetable kept for that user:
 *   {"errorCode":0,"data":{"start_date","end_date" (yyyy-MM-dd),"course_table":[{"weekday" (Monday
 *   1 .. Sunday 7),"courses":[{name, classroom, teacher, start_minute, end_minute (after midnight),
 *   attend_week_type (0 every week, 1 odd, 2 even, 3 listed), attend_week:[...]}]}]}}, weekdays in
 *   order and each day's courses by start; a user with no timetable gets {"errorCode":1}.
 * - POST /servicesupport/calendar/getiCal.do with the form field cc (a region code) answers
 *   {"resultcode":0,"filename":"<cc>.ics","content":<the region's iCalendar text>,"version":n};
 *   a region with no holidays kept gets {"resultcode":200002} (a parameter error).
 * - POST /servicesupport/calendar/getCountryList.do with the form field listVer (the version the
 *   app holds) answers {"resultcode":0,"filename":"country_list.xml","content":<the region list>,
 *   "version":n} when the kept list is newer, else {"resultcode":20000} (the app holds the latest).
 * - GET /servicesupport/updateserver/data/com.hihonor.configplatform_calendar_holidayInfo answers
 *   the kept Chinese work schedule of the latest year (its JSON as put) with the ETag
 *   "<year>-<version>", or 304 when If-None-Match names that ETag; with ?type=list it answers the
 *   JSON array of the earlier years' schedules. With no schedule kept it answers 404.
 */
package hoststubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SubscriptionServer {
    private static final ZoneId SERVICE_ZONE = ZoneId.of("Asia/Shanghai");
    private static final String RECESS_PATH =
            "/servicesupport/updateserver/data/com.hihonor.configplatform_calendar_holidayInfo";

    /** Day-ordered entries per path and key (constellation sign, city or ""). */
    private final Map<String, TreeMap<Long, JsonObject>> days = new HashMap<>();
    /** Entries of /lottery, /sport and /timetable per date (yyyyMMdd), in the order put. */
    private final Map<String, List<JsonObject>> dated = new HashMap<>();
    /** Term timetables per user id: start_date, end_date and the courses, each with its weekday. */
    private final Map<String, JsonObject> terms = new HashMap<>();
    /** Public holidays per region code: the iCalendar text and its version. */
    private final Map<String, JsonObject> holidays = new HashMap<>();
    /** The region list the holiday screen offers, as the download's answer; null until put. */
    private JsonObject countryList;
    /** Chinese work schedules (holiday and make-up work days) per year. */
    private final TreeMap<Integer, JsonObject> recess = new TreeMap<>();
    private HttpServer server;

    private synchronized void putDay(String key, long d, JsonObject entry) {
        days.computeIfAbsent(key, k -> new TreeMap<>()).put(d, entry);
    }

    private synchronized void putDated(String key, JsonObject entry) {
        dated.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
    }

    /**
     * Keeps the almanac of the day starting at d (seconds): its stem-branch, what it suits and
     * what it avoids (the last two comma-separated lists).
     */
    public void putAlmanac(long d, String ganzhi, String yi, String ji) {
        JsonObject day = new JsonObject();
        day.addProperty("d", d);
        day.addProperty("t", ganzhi);
        day.addProperty("y", yi);
        day.addProperty("j", ji);
        putDay("/almanac", d, day);
    }

    /**
     * Keeps one sign's (0 Aries .. 11 Pisces) fortune for the day starting at d: stars (0-5), lucky
     * colour, the day's tag, lucky number and noble sign.
     */
    public void putConstellation(int sign, long d, float stars, String color, String tag, int number,
            int nobleSign) {
        JsonObject day = new JsonObject();
        day.addProperty("d", d);
        day.addProperty("g", stars);
        day.addProperty("cdes", color);
        day.addProperty("tdes", tag);
        day.addProperty("n", number);
        day.addProperty("r", nobleSign);
        putDay("/constellation" + sign, d, day);
    }

    /**
     * Keeps the day's history entry: an event of the given year, on the month and day of d (as
     * "7月20日"), and how many events it has.
     */
    public void putHistory(long d, int year, String title, int count) {
        JsonObject day = new JsonObject();
        day.addProperty("time", d);
        day.addProperty("year", year);
        day.addProperty("yearMonth", DateTimeFormatter.ofPattern("M\u6708d\u65e5")
                .format(Instant.ofEpochSecond(d).atZone(SERVICE_ZONE)));
        day.addProperty("title", title);
        day.addProperty("num", count);
        putDay("/history", d, day);
    }

    /**
     * Keeps a city's weekly traffic restriction (type 1) in force on the day starting at d: the
     * city's title, the rule in words, and for each weekday label its plate numbers.
     */
    public void putLimit(String cityCode, long d, String title, String rulesCh, String[] weeks, String[] plates) {
        JsonObject day = new JsonObject();
        day.addProperty("title", title);
        day.addProperty("type", 1);
        day.addProperty("time", d);
        day.addProperty("rulesCh", rulesCh);
        JsonArray rules = new JsonArray();
        for (int i = 0; i < weeks.length; i++) {
            JsonObject rule = new JsonObject();
            rule.addProperty("week", weeks[i]);
            rule.addProperty("rule", plates[i]);
            rules.add(rule);
        }
        day.add("rules", rules);
        putDay("/limit" + cityCode, d, day);
    }

    /** Keeps a lottery draw of the date (yyyyMMdd): type, name, period, draw time and numbers. */
    public void putLottery(String date, String type, String name, String period, String time,
            String redNum, String blueNum) {
        JsonObject draw = new JsonObject();
        draw.addProperty("type", type);
        draw.addProperty("name", name);
        draw.addProperty("period", period);
        draw.addProperty("time", time);
        draw.addProperty("redNum", redNum);
        draw.addProperty("blueNum", blueNum);
        putDated("/lottery" + date, draw);
    }

    /** Keeps a match of a league (id, name) on the date (yyyyMMdd), at time (ms), not started. */
    public void putSportMatch(String date, String leagueId, String league, String leftTeam,
            String rightTeam, long time) {
        JsonObject match = new JsonObject();
        match.addProperty("sportId", leagueId);
        match.addProperty("leftTeam", leftTeam);
        match.addProperty("rightTeam", rightTeam);
        match.addProperty("time", time);
        match.addProperty("status", 0);
        match.addProperty("league", league);
        putDated("/sport" + date, match);
    }

    /** Keeps a course on the date (yyyyMMdd), from start to end (seconds). */
    public void putCourse(String date, String name, String classroom, String teacher, long start, long end) {
        JsonObject course = new JsonObject();
        course.addProperty("name", name);
        course.addProperty("classroom", classroom);
        course.addProperty("teacher", teacher);
        course.addProperty("start_time", start);
        course.addProperty("end_time", end);
        putDated("/timetable" + date, course);
    }

    /** Keeps the term (yyyy-MM-dd dates) of the user with the device id uuid. */
    public synchronized void putTerm(String uuid, String startDate, String endDate) {
        JsonObject term = new JsonObject();
        term.addProperty("start_date", startDate);
        term.addProperty("end_date", endDate);
        term.add("courses", new JsonArray());
        terms.put(uuid, term);
    }

    /**
     * Keeps a course of the user's term on a weekday (1 Monday .. 7 Sunday) from startMinute to
     * endMinute after midnight, in the weeks of weekType (0 all, 1 odd, 2 even, 3 the listed weeks).
     */
    public synchronized void putTermCourse(String uuid, int weekday, String name, String classroom,
            String teacher, int startMinute, int endMinute, int weekType, int... weeks) {
        JsonObject course = new JsonObject();
        course.addProperty("weekday", weekday);
        course.addProperty("name", name);
        course.addProperty("classroom", classroom);
        course.addProperty("teacher", teacher);
        course.addProperty("start_minute", startMinute);
        course.addProperty("end_minute", endMinute);
        course.addProperty("attend_week_type", weekType);
        JsonArray attendWeeks = new JsonArray();
        Arrays.stream(weeks).forEach(attendWeeks::add);
        course.add("attend_week", attendWeeks);
        terms.get(uuid).getAsJsonArray("courses").add(course);
    }

    /** Keeps the public holidays of the region (its code, as "DE") as iCalendar text of that version. */
    public synchronized void putHolidays(String region, String ics, long version) {
        JsonObject file = new JsonObject();
        file.addProperty("resultcode", 0);
        file.addProperty("filename", region + ".ics");
        file.addProperty("content", ics);
        file.addProperty("version", version);
        holidays.put(region, file);
    }

    /** Keeps the region list (country_list.xml's text) at that version. */
    public synchronized void putCountryList(String xml, long version) {
        countryList = new JsonObject();
        countryList.addProperty("resultcode", 0);
        countryList.addProperty("filename", "country_list.xml");
        countryList.addProperty("content", xml);
        countryList.addProperty("version", version);
    }

    /**
     * Keeps a year's Chinese work schedule at that version: the days off ("freeday") and the
     * make-up work days ("workday"), each counted in days from 1 January (0).
     */
    public synchronized void putRecess(int year, String version, int[] freeDays, int[] workDays) {
        JsonObject schedule = new JsonObject();
        schedule.addProperty("year", year);
        schedule.addProperty("version", version);
        JsonArray free = new JsonArray();
        Arrays.stream(freeDays).forEach(free::add);
        schedule.add("freeday", free);
        JsonArray work = new JsonArray();
        Arrays.stream(workDays).forEach(work::add);
        schedule.add("workday", work);
        recess.put(year, schedule);
    }

    /**
     * Starts listening on this machine at the port of url (the app's almanac setting).
     */
    public synchronized void start(String url) throws IOException {
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject body;
        try {
            if (RECESS_PATH.equals(path)) {
                answerRecess(exchange);
                return;
            } else if ("GET".equals(exchange.getRequestMethod())) {
                body = answerDays(path, query(exchange));
            } else if ("/servicesupport/calendar/getiCal.do".equals(path)) {
                try (InputStream in = exchange.getRequestBody()) {
                    body = answerHolidays(form(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            } else if ("/servicesupport/calendar/getCountryList.do".equals(path)) {
                try (InputStream in = exchange.getRequestBody()) {
                    body = answerCountryList(form(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            } else if ("POST".equals(exchange.getRequestMethod())) {
                JsonObject request;
                try (InputStream in = exchange.getRequestBody()) {
                    request = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                            .getAsJsonObject();
                }
                body = "/timetable/current".equals(path) ? answerTerm(request) : answerDated(path, request);
            } else {
                body = null;
            }
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            send(exchange, 400, "{\"code\":400,\"msg\":\"bad request\"}");
        } else {
            send(exchange, 200, body.toString());
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return form(exchange.getRequestURI().getRawQuery());
    }

    /** The fields of a query string or a form body. */
    private static Map<String, String> form(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    private synchronized JsonObject answerDays(String path, Map<String, String> params) {
        String key;
        String list = "date";
        if ("/constellation".equals(path)) {
            key = path + Integer.parseInt(params.get("constellation"));
            list = "constellation";
        } else if ("/limit".equals(path)) {
            key = path + params.get("city_code");
        } else if ("/almanac".equals(path) || "/history".equals(path)) {
            key = path;
        } else {
            return null;
        }
        long start = Long.parseLong(params.get("start_time"));
        long end = Long.parseLong(params.get("end_time"));
        long firstDay = Instant.ofEpochSecond(start).atZone(SERVICE_ZONE).toLocalDate()
                .atStartOfDay(SERVICE_ZONE).toEpochSecond();
        JsonArray entries = new JsonArray();
        TreeMap<Long, JsonObject> kept = days.getOrDefault(key, new TreeMap<>());
        if (firstDay <= end) {
            kept.subMap(firstDay, true, end, true).values().forEach(entries::add);
        }
        JsonObject data = new JsonObject();
        data.add(list, entries);
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "success");
        body.add("data", data);
        return body;
    }

    private synchronized JsonObject answerTerm(JsonObject request) {
        JsonObject term = terms.get(request.get("uuid").getAsString());
        JsonObject body = new JsonObject();
        if (term == null) {
            body.addProperty("errorCode", 1);
            return body;
        }
        TreeMap<Integer, List<JsonObject>> byDay = new TreeMap<>();
        for (JsonElement course : term.getAsJsonArray("courses")) {
            JsonObject c = course.getAsJsonObject().deepCopy();
            byDay.computeIfAbsent(c.remove("weekday").getAsInt(), k -> new ArrayList<>()).add(c);
        }
        JsonArray table = new JsonArray();
        byDay.forEach((weekday, courses) -> {
            courses.sort((a, b) -> a.get("start_minute").getAsInt() - b.get("start_minute").getAsInt());
            JsonObject day = new JsonObject();
            day.addProperty("weekday", weekday);
            JsonArray list = new JsonArray();
            courses.forEach(list::add);
            day.add("courses", list);
            table.add(day);
        });
        JsonObject data = new JsonObject();
        data.add("start_date", term.get("start_date"));
        data.add("end_date", term.get("end_date"));
        data.add("course_table", table);
        body.addProperty("errorCode", 0);
        body.add("data", data);
        return body;
    }

    private synchronized JsonObject answerHolidays(Map<String, String> request) {
        JsonObject file = holidays.get(request.get("cc"));
        if (file == null) {
            file = new JsonObject();
            file.addProperty("resultcode", 200002);
        }
        return file;
    }

    private synchronized JsonObject answerCountryList(Map<String, String> request) {
        String held = request.get("listVer");
        if (countryList == null || (held != null && Long.parseLong(held) >= countryList.get("version").getAsLong())) {
            JsonObject latest = new JsonObject();
            latest.addProperty("resultcode", 20000);
            return latest;
        }
        return countryList;
    }

    private void answerRecess(HttpExchange exchange) throws IOException {
        String body;
        String etag;
        synchronized (this) {
            if (recess.isEmpty()) {
                send(exchange, 404, "{}");
                return;
            }
            JsonObject latest = recess.lastEntry().getValue();
            etag = latest.get("year").getAsString() + "-" + latest.get("version").getAsString();
            if ("type=list".equals(exchange.getRequestURI().getRawQuery())) {
                JsonArray earlier = new JsonArray();
                recess.headMap(recess.lastKey()).values().forEach(earlier::add);
                body = earlier.toString();
            } else if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            } else {
                body = latest.toString();
            }
        }
        exchange.getResponseHeaders().add("ETag", etag);
        send(exchange, 200, body);
    }

    private synchronized JsonObject answerDated(String path, JsonObject request) {
        String date = request.get("date").getAsString();
        List<JsonObject> kept = dated.getOrDefault(path + date, new ArrayList<>());
        JsonElement types = request.get("types");
        List<String> wanted = types == null ? null : Arrays.asList(types.getAsString().split(","));
        JsonObject body = new JsonObject();
        if ("/timetable".equals(path)) {
            List<JsonObject> courses = new ArrayList<>(kept);
            courses.sort((a, b) -> Long.compare(a.get("start_time").getAsLong(), b.get("start_time").getAsLong()));
            JsonArray shown = new JsonArray();
            courses.stream().limit(request.get("limit").getAsInt()).forEach(shown::add);
            JsonObject data = new JsonObject();
            data.addProperty("total_course", courses.size());
            data.add("courses", shown);
            body.addProperty("errorCode", 0);
            body.add("data", data);
            return body;
        }
        JsonArray data = new JsonArray();
        if ("/lottery".equals(path)) {
            for (JsonObject draw : kept) {
                if (wanted == null || wanted.contains(draw.get("type").getAsString())) {
                    data.add(draw);
                }
            }
        } else if ("/sport".equals(path)) {
            Map<String, JsonObject> leagues = new LinkedHashMap<>();
            for (JsonObject match : kept) {
                String id = match.get("sportId").getAsString();
                if (wanted != null && !wanted.contains(id)) {
                    continue;
                }
                JsonObject league = leagues.computeIfAbsent(id, k -> {
                    JsonObject l = new JsonObject();
                    l.addProperty("id", k);
                    l.addProperty("name", match.get("league").getAsString());
                    l.add("list", new JsonArray());
                    return l;
                });
                league.getAsJsonArray("list").add(match);
                league.addProperty("totalCount", league.getAsJsonArray("list").size());
            }
            leagues.values().forEach(data::add);
        } else {
            return null;
        }
        body.addProperty("code", 0);
        body.addProperty("msg", "success");
        body.add("data", data);
        return body;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}
