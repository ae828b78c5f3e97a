package standin;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the API's missions: the store (MISSIONS by id, each with its pictures, comments and
 * the users who favour it), Task/addTask as NetRequestUtils.uploadFile(PublishMission) posts it,
 * and the routes that browse it: the home list (getIndexIdList, then indexList for a page of
 * rows), the map's counts (lbs), the details (showTaskByTaskId) with comments (leaveMessageForTask,
 * delLeaveMessage), favourites (focusTask, getFocusTaskList), the counts of the missions tab
 * (getTaskCount) and the search words (System/getKeyword, getHot, getRecord), which come from the
 * keywords that the home list was asked for. A mission is listed once released (release()); its
 * place is the "lat,lng" in its address (as the location stand-in writes it) and its city the
 * city of stubs/server/data/cities.json that the address names. OrderApi has the rest of its life:
 * drafts, payments, orders and their states, reviews and one's lists.
 */
public final class MissionApi {
    /** One mission. status is task_status: UNRELEASED until release(); the order routes (OrderApi) move it on. */
    public static final class Mission {
        public static final int UNRELEASED = 0, RELEASED = 1, EXPIRED = 3, DONE = 4, WITHDRAWN = 5;
        public final int id, uid;
        public int type, qty, remain, status, urgent, acceptFirst;
        public float price, ownerDeposit, buyerDeposit, bargain;
        public String title, describe, address, city, phone, start, end, limited;
        /** The place, or null when the address holds no "lat,lng". */
        public Double lat, lng;
        public final List<String> pics = new ArrayList<>();
        /** Newest first. */
        public final LinkedList<Comment> comments = new LinkedList<>();
        public int views;
        /** Order of release, for "newest first"; 0 until released. */
        public long released;

        Mission(int id, int uid) {
            this.id = id;
            this.uid = uid;
        }

        /** Lists the mission (the publishing payment does this) and counts it for its publisher. */
        public synchronized void release() {
            if (status != UNRELEASED) return;
            status = RELEASED;
            released = ++releases;
            Users.User u = Users.byUid(uid);
            if (u != null) u.taskRelease++;
        }

        /** Shown on the home list: released and not all taken. */
        public boolean live() {
            return status == RELEASED && remain > 0;
        }

        /** task_status_show: 1 live, 2 all taken, 3 closed. */
        public int shown() {
            return live() ? 1 : status == RELEASED ? 2 : 3;
        }

        public String xy() {
            return lat == null ? "" : lng + "," + lat;
        }
    }

    public static final class Comment {
        public final int id, uid, replyUid;
        public final String text, time;

        Comment(int id, int uid, int replyUid, String text) {
            this.id = id;
            this.uid = uid;
            this.replyUid = replyUid;
            this.text = text;
            this.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        }
    }

    public static final Map<Integer, Mission> MISSIONS = new ConcurrentHashMap<>();
    /** Each user's favourites, the latest first. */
    public static final Map<Integer, List<Integer>> FOCUS = new ConcurrentHashMap<>();
    /** Each user's searched keywords, the latest first; and how often each keyword was searched. */
    private static final Map<Integer, List<String>> RECORDS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> SEARCHES = new ConcurrentHashMap<>();
    private static final Pattern LAT_LNG = Pattern.compile("(-?\\d{1,3}\\.\\d+)\\s*,\\s*(-?\\d{1,3}\\.\\d+)");
    private static int nextId = 1, nextComment = 1;
    private static long releases;

    private MissionApi() {
    }

    static void register() {
        ApiServer.userRoute("Task/addTask", (call, u) -> {
            // Republishing names the old mission: one's own that is no longer listed; it stays as it is.
            Mission old = MISSIONS.get(call.getInt("task_id", 0));
            if (call.get("task_id") != null && (old == null || old.uid != u.uid || old.status == Mission.RELEASED || old.status == Mission.UNRELEASED)) {
                return ApiServer.fail(3306, "该任务不能再次发布");
            }
            Mission m = add(call, u);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("task_id", String.valueOf(m.id));
            data.put("price", String.valueOf(OrderApi.payable(m)));
            return ApiServer.reply(200, "发布成功", data);
        });
        ApiServer.route("Task/getIndexIdList", MissionApi::indexIds);
        ApiServer.route("Task/indexList", call -> {
            List<Mission> page = new ArrayList<>();
            for (String id : call.get("task_id", "").split(",")) {
                Mission m = id.matches("\\d+") ? MISSIONS.get(Integer.parseInt(id)) : null;
                if (m != null) page.add(m);
            }
            if (call.get("task_score") != null) page.sort(order(call));
            return ApiServer.ok(rows(page, null));
        });
        ApiServer.route("Task/lbs", MissionApi::lbs);
        ApiServer.route("Task/showTaskByTaskId", MissionApi::details);
        ApiServer.userRoute("Task/leaveMessageForTask", (call, u) -> {
            Mission m = MISSIONS.get(call.getInt("task_id", 0));
            if (m == null) return ApiServer.fail(3301, "任务不存在");
            if (call.get("msg_content", "").trim().isEmpty()) return ApiServer.fail(3302, "请输入留言内容");
            Comment c = new Comment(nextComment++, u.uid, call.getInt("reply_uid", 0), call.get("msg_content"));
            m.comments.addFirst(c);
            return ApiServer.reply(200, "留言成功", Collections.singletonMap("msg_id", c.id));
        });
        ApiServer.userRoute("Task/delLeaveMessage", (call, u) -> {
            int id = call.getInt("msg_id", 0);
            for (Mission m : MISSIONS.values()) {
                for (Comment c : m.comments) {
                    if (c.id != id) continue;
                    if (c.uid != u.uid) return ApiServer.fail(3303, "只能删除自己的留言");
                    m.comments.remove(c);
                    return ApiServer.reply(200, "删除成功", null);
                }
            }
            return ApiServer.fail(3304, "留言不存在");
        });
        ApiServer.userRoute("Task/focusTask", (call, u) -> {
            Mission m = MISSIONS.get(call.getInt("task_id", 0));
            if (m == null) return ApiServer.fail(3301, "任务不存在");
            List<Integer> mine = focus(u);
            boolean had = mine.remove((Integer) m.id);
            if (!had) mine.add(0, m.id);
            return ApiServer.reply(200, had ? "已取消收藏" : "收藏成功", null);
        });
        ApiServer.userRoute("Task/getFocusTaskList", (call, u) -> {
            List<Mission> all = new ArrayList<>();
            for (int id : focus(u)) all.add(MISSIONS.get(id));
            return page(all, call, u);
        });
        ApiServer.userRoute("Task/getTaskCount", (call, u) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("task_release", String.valueOf(u.taskRelease));
            data.put("task_accept", String.valueOf(u.taskReceive));
            data.put("task_focus", String.valueOf(focus(u).size()));
            // Unread order messages (OrderApi), on one's missions and on one's orders.
            data.put("msg_release", OrderApi.unread(u, true));
            data.put("msg_accept", OrderApi.unread(u, false));
            return ApiServer.ok(data);
        });
        ApiServer.route("System/getHot", call -> {
            List<String> hot = new ArrayList<>(SEARCHES.keySet());
            hot.sort((a, b) -> SEARCHES.get(b) - SEARCHES.get(a));
            return ApiServer.ok(words(hot));
        });
        ApiServer.route("System/getRecord", call ->
                ApiServer.ok(words(call.user() == null ? Collections.<String>emptyList() : records(call.user()))));
        ApiServer.route("System/getKeyword", call -> {
            String typed = call.get("keyword", "").trim();
            List<String> found = new ArrayList<>();
            for (Mission m : sorted(1)) if (m.live() && m.title.contains(typed) && !found.contains(m.title)) found.add(m.title);
            for (String k : SEARCHES.keySet()) if (k.contains(typed) && !found.contains(k)) found.add(k);
            return ApiServer.ok(words(found));
        });
        ApiServer.onReset(() -> {
            MISSIONS.clear();
            FOCUS.clear();
            RECORDS.clear();
            SEARCHES.clear();
        });
    }

    /** Makes an unreleased mission of the user from the fields and pictures of an addTask post. */
    public static synchronized Mission add(ApiServer.Call call, Users.User u) {
        Mission m = new Mission(nextId++, u.uid);
        fill(m, call, u);
        MISSIONS.put(m.id, m);
        return m;
    }

    /** Sets the mission's fields and pictures from an addTask or updateTask post. */
    static void fill(Mission m, ApiServer.Call call, Users.User u) {
        m.type = call.getInt("task_type", 1);
        m.qty = m.remain = Math.max(1, call.getInt("task_qty", 1));
        m.urgent = call.getInt("urgent_status", 1);
        m.acceptFirst = call.getInt("accept_first", 2);
        m.price = (float) call.getDouble("task_price", 0);
        m.ownerDeposit = (float) call.getDouble("owner_deposit", 0);
        m.buyerDeposit = (float) call.getDouble("buyer_deposit", 0);
        m.bargain = (float) call.getDouble("bargain_option", 0);
        m.title = call.get("task_title", "");
        m.describe = call.get("task_describe", "");
        m.address = call.get("task_address", "");
        m.phone = call.get("phone", u.phone == null ? "" : u.phone);
        m.start = call.get("task_start", "");
        m.end = call.get("task_end", "");
        m.limited = call.get("location_limited", "");
        Matcher place = LAT_LNG.matcher(m.address);
        if (place.find()) {
            m.lat = Double.valueOf(place.group(1));
            m.lng = Double.valueOf(place.group(2));
        }
        m.city = cityOf(m.address);
        m.pics.clear();
        for (int i = 1; i <= 9; i++) {
            byte[] file = call.files.get(String.valueOf(i));
            String url = call.get(String.valueOf(i), "");
            if (file != null) m.pics.add(ApiServer.download("/Uploads/task/" + m.id + "_" + i + ".jpg", file));
            else if (url.startsWith("http")) m.pics.add(url);
        }
    }

    /** The first city of the city list that the address names, with or without its "市". */
    private static String cityOf(String address) {
        for (JsonElement p : ApiServer.data("cities.json").getAsJsonArray()) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("city")) {
                String name = c.getAsJsonObject().get("cname").getAsString();
                if (address.contains(name) || address.contains(name.replaceFirst("市$", ""))) return name;
            }
        }
        return "";
    }

    /**
     * The ids of the home list, page_num a page: task_mark 1 the live missions, 2 the released ones
     * that are no longer live; filtered by task_type ("1,2,3,4"), area (a city) and key_word, in the
     * order of task_score. An empty page answers 3509. A first page remembers the keyword.
     */
    private static Map<String, Object> indexIds(ApiServer.Call call) {
        OrderApi.sweep();
        String key = call.get("key_word", "");
        if (!key.isEmpty() && call.getInt("page", 1) == 1 && call.getInt("task_mark", 1) == 1) {
            SEARCHES.merge(key, 1, Integer::sum);
            if (call.user() != null) {
                List<String> mine = records(call.user());
                mine.remove(key);
                mine.add(0, key);
            }
        }
        boolean live = call.getInt("task_mark", 1) == 1;
        List<Integer> ids = new ArrayList<>();
        for (Mission m : sorted(call.getInt("task_score", 1))) {
            if (m.live() == live && m.status != Mission.UNRELEASED && matches(m, call)) ids.add(m.id);
        }
        return ApiServer.page(ids, call, page -> page);
    }

    private static boolean matches(Mission m, ApiServer.Call call) {
        String area = call.get("area", ""), key = call.get("key_word", "");
        return Arrays.asList(call.get("task_type", "1,2,3,4").split(",")).contains(String.valueOf(m.type))
                && (area.isEmpty() || area.equals(m.city))
                && (key.isEmpty() || m.title.contains(key) || m.describe.contains(key));
    }

    /** task_score: 1 smart (urgent first, then newest), 2 newest, 3 price high to low, 4 low to high. */
    private static Comparator<Mission> order(int score) {
        Comparator<Mission> newest = (a, b) -> Long.compare(b.released, a.released);
        if (score == 3) return Comparator.<Mission>comparingDouble(m -> -m.price).thenComparing(newest);
        if (score == 4) return Comparator.<Mission>comparingDouble(m -> m.price).thenComparing(newest);
        if (score == 2) return newest;
        return Comparator.<Mission>comparingInt(m -> m.urgent == 2 ? 0 : 1).thenComparing(newest);
    }

    private static Comparator<Mission> order(ApiServer.Call call) {
        return order(call.getInt("task_score", 1));
    }

    private static List<Mission> sorted(int score) {
        List<Mission> all = new ArrayList<>(MISSIONS.values());
        all.sort(order(score));
        return all;
    }

    /**
     * The map's counts inside the box from left_bottom to right_top ("lng,lat"): the live missions
     * that the home list's filters let through, one point per place.
     */
    private static Map<String, Object> lbs(ApiServer.Call call) {
        double[] ne = lngLat(call.get("right_top", "")), sw = lngLat(call.get("left_bottom", ""));
        if (ne == null || sw == null) return ApiServer.fail(3305, "地图范围有误");
        Map<String, List<Integer>> places = new LinkedHashMap<>();
        for (Mission m : sorted(call.getInt("task_score", 1))) {
            if (m.live() && m.lat != null && matches(m, call) && m.lng >= sw[0] && m.lng <= ne[0] && m.lat >= sw[1] && m.lat <= ne[1]) {
                places.computeIfAbsent(m.xy(), k -> new ArrayList<>()).add(m.id);
            }
        }
        List<Map<String, Object>> small = new ArrayList<>();
        List<Integer> all = new ArrayList<>();
        for (Map.Entry<String, List<Integer>> e : places.entrySet()) {
            small.add(point(e.getValue(), e.getKey()));
            all.addAll(e.getValue());
        }
        List<Object> data = new ArrayList<>();
        if (!all.isEmpty()) {
            Map<String, Object> father = point(all, (sw[0] + ne[0]) / 2 + "," + (sw[1] + ne[1]) / 2);
            father.put("small", small);
            data.add(father);
        }
        return ApiServer.ok(data);
    }

    private static Map<String, Object> point(List<Integer> ids, String xy) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("count", ids.size());
        p.put("xy", xy);
        p.put("task_id", ids.toString().replaceAll("[\\[\\] ]", ""));
        return p;
    }

    private static double[] lngLat(String text) {
        String[] parts = text.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** MissionDetails_Task: the mission (a view more), its comments and, for the signed-in user, the favourite state. */
    private static Map<String, Object> details(ApiServer.Call call) {
        Mission m = MISSIONS.get(call.getInt("task_id", 0));
        if (m == null) return ApiServer.fail(3301, "任务不存在");
        m.views++;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("task", taskInfo(m, call.user()));
        List<Map<String, Object>> msgs = new ArrayList<>();
        for (Comment c : m.comments) {
            Map<String, Object> r = new LinkedHashMap<>();
            Users.User by = Users.byUid(c.uid), to = Users.byUid(c.replyUid);
            r.put("msg_id", c.id);
            r.put("task_id", m.id);
            r.put("uid", c.uid);
            r.put("m_name", by == null ? "" : by.nickname);
            r.put("face", by == null ? "" : by.face);
            r.put("reply_uid", c.replyUid);
            r.put("r_name", to == null ? "" : to.nickname);
            r.put("msg_content", c.text);
            r.put("create_time", c.time);
            msgs.add(r);
        }
        data.put("msg_list", msgs);
        data.put("user_list", new ArrayList<>());
        return ApiServer.ok(data);
    }

    /** The details' task (MissionDetails_BaseInfo): the list row with the mission's place, times, phone and options. */
    public static Map<String, Object> taskInfo(Mission m, Users.User viewer) {
        Map<String, Object> task = row(m, viewer);
        task.put("task_address", m.address);
        task.put("city", m.city);
        task.put("phone", m.phone);
        task.put("task_start", m.start);
        task.put("task_end", m.end);
        task.put("time", m.start);
        task.put("remain", m.remain);
        task.put("urgent_status", m.urgent);
        task.put("accept_first", m.acceptFirst);
        task.put("bargain_option", m.bargain);
        task.put("x", m.lng == null ? 0 : m.lng);
        task.put("y", m.lat == null ? 0 : m.lat);
        task.put("qr_code", "");
        return task;
    }

    /** A page (page, page_num) of the missions as list rows; an empty page answers 3509. */
    public static Map<String, Object> page(List<Mission> all, ApiServer.Call call, Users.User viewer) {
        return ApiServer.page(all, call, page -> rows(page, viewer));
    }

    public static List<Map<String, Object>> rows(List<Mission> missions, Users.User viewer) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Mission m : missions) rows.add(row(m, viewer));
        return rows;
    }

    /** The fields of a list row (APITaskSimple) and of the details' task, with its publisher's. */
    public static Map<String, Object> row(Mission m, Users.User viewer) {
        Users.User owner = Users.byUid(m.uid);
        boolean certified = owner != null && !owner.realName.isEmpty();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("task_id", m.id);
        r.put("uid", m.uid);
        r.put("nickname", owner == null ? "" : owner.nickname);
        r.put("face", owner == null ? "" : owner.face);
        r.put("level_name", owner == null ? 0 : owner.level);
        r.put("exp", owner == null ? 0 : owner.exp);
        r.put("certified", certified ? 1 : 0);
        r.put("real_cer", certified ? 1 : 0);
        r.put("charity_cer", 0);
        r.put("task_type", m.type);
        r.put("task_title", m.title);
        r.put("task_describe", m.describe);
        r.put("task_price", m.price);
        r.put("task_qty", m.qty);
        r.put("remain_qty", m.remain);
        r.put("trade_qty", m.qty - m.remain);
        r.put("owner_deposit", m.ownerDeposit);
        r.put("buyer_deposit", m.buyerDeposit);
        r.put("xy", m.xy());
        r.put("pic", m.pics.isEmpty() ? null : m.pics);
        r.put("show_pic", m.pics.isEmpty() ? "" : m.pics.get(0));
        r.put("browse_num", String.valueOf(m.views));
        r.put("task_count", m.comments.size());
        r.put("end", m.end);
        r.put("location_limited", m.limited);
        r.put("status", m.status);
        r.put("task_status", m.status);
        r.put("task_status_show", m.shown());
        r.put("show", 1);
        r.put("focus_status", viewer != null && focus(viewer).contains(m.id) ? 1 : 0);
        return r;
    }

    private static List<Integer> focus(Users.User u) {
        return FOCUS.computeIfAbsent(u.uid, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static List<String> records(Users.User u) {
        return RECORDS.computeIfAbsent(u.uid, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static List<Map<String, String>> words(List<String> words) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String w : words.subList(0, Math.min(10, words.size()))) out.add(Collections.singletonMap("keyword", w));
        return out;
    }
}
