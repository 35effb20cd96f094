/*
 * Part of the replacement for the app's HTTP API server, for runs and tests on this machine (see
 * ApiServer). The store: the content of data.json, what clients change while the server runs, and
 * the views that turn a stored item into the fields the app's beans read.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

final class Store {
    static final int PAGE = 10;
    final Path dir;
    final JsonObject data;
    /** Base URL of this server (http://127.0.0.1:port), used for stream, file and page links. */
    String base = "";
    /** Every list of data.json by name, plus lists that clients add to while the server runs. */
    final Map<String, List<JsonObject>> lists = new ConcurrentHashMap<>();
    /** Per user: named sets of ids (subscriptions, favourites, follows, bought albums ...). */
    private final Map<String, Map<String, List<String>>> marks = new ConcurrentHashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The numbers of new ids; the seeded ids of data.json stay below it, so a new id never names a seeded item. */
    private int seq = 100000;

    Store(Path dir) throws IOException {
        this.dir = dir;
        data = JsonParser.parseString(Files.readString(dir.resolve("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement x : e.getValue().getAsJsonArray()) l.add(x.getAsJsonObject());
            lists.put(e.getKey(), l);
        }
        // data.json dates its replays, their rooms' messages and the activity's window as of the day config.seeded_on; they
        // move with the server's start, as the weekly slots do, so that they fall in the schedules' week.
        long shift = midnight(LocalDate.now()) - midnight(LocalDate.parse(s(config(), "seeded_on")));
        for (JsonObject a : list("program_audios")) a.addProperty("date", a.get("date").getAsLong() + shift);
        JsonObject activity = config().getAsJsonObject("activity");
        for (String k : new String[]{"st", "et"}) activity.addProperty(k, activity.get(k).getAsLong() + shift);
        for (JsonObject m : list("chat_messages")) m.addProperty("time", m.get("time").getAsLong() + shift * 1000);
        for (JsonObject u : list("users"))
            for (String k : new String[]{"bought", "follows"})
                if (u.has(k)) for (JsonElement x : u.getAsJsonArray(k)) mark(s(u, "h_user_id"), k, x.getAsString(), true);
        java.awt.image.BufferedImage grey = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int n = 0; n < 64; n++) grey.setRGB(n % 8, n / 8, 0x9e9e9e);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(grey, "png", png);
        files.put("gray.png", png.toByteArray());
        // The newer version's package (config.version.url, under /files/), which settings' upgrade downloads: it is no
        // signed APK, so the app's signature check refuses to install it.
        String apk = s(config().getAsJsonObject("version"), "url");
        files.put(apk.substring(apk.lastIndexOf('/') + 1), "TingTing 5.6.0, not a signed package".getBytes(StandardCharsets.UTF_8));
    }

    /** The picture of every item's img_gray, which the app shows in grey mode: a plain grey square. */
    String gray() { return base + "/files/gray.png"; }

    // ---- plain access ------------------------------------------------------------------------

    synchronized String newId(String prefix) { return prefix + (++seq); }

    List<JsonObject> list(String name) { return lists.computeIfAbsent(name, k -> new ArrayList<>()); }

    JsonObject config() { return data.getAsJsonObject("config"); }

    JsonObject find(String list, String key, String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonObject o : list(list)) if (id.equals(s(o, key))) return o;
        return null;
    }

    List<JsonObject> where(String list, Predicate<JsonObject> p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : new ArrayList<>(list(list))) if (p.test(o)) r.add(o);
        return r;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try { return (int) Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    static JsonArray strs(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    static JsonArray arr(Collection<? extends JsonElement> c) {
        JsonArray a = new JsonArray();
        for (JsonElement e : c) a.add(e);
        return a;
    }

    /** A JSON object from key/value pairs; values may be JSON elements, numbers, booleans or text. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n + 1 < kv.length; n += 2) put(o, (String) kv[n], kv[n + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else if (v instanceof Collection) o.add(k, arr(toJson((Collection<?>) v)));
        else o.addProperty(k, v == null ? "" : v.toString());
    }

    private static List<JsonElement> toJson(Collection<?> c) {
        List<JsonElement> r = new ArrayList<>();
        for (Object x : c) r.add(x instanceof JsonElement ? (JsonElement) x : new com.google.gson.JsonPrimitive(String.valueOf(x)));
        return r;
    }

    /** Copies the fields of b into a (b wins) and returns a. */
    static JsonObject merge(JsonObject a, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) a.add(e.getKey(), e.getValue());
        return a;
    }

    // ---- per-user marks ----------------------------------------------------------------------

    synchronized List<String> marks(String uid, String kind) {
        return marks.computeIfAbsent(uid == null ? "" : uid, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(kind, k -> new ArrayList<>());
    }

    boolean marked(JsonObject user, String kind, String id) {
        return user != null && marks(s(user, "h_user_id"), kind).contains(id);
    }

    synchronized void mark(String uid, String kind, String id, boolean on) {
        List<String> l = marks(uid, kind);
        l.remove(id);
        if (on) l.add(0, id);
    }

    // ---- paging ------------------------------------------------------------------------------

    /** One page after the cursor apt (the position of the last item the client has, 0 or empty to start). */
    static List<JsonObject> page(List<JsonObject> all, String apt, int size) {
        int from;
        try { from = apt == null || apt.isEmpty() ? 0 : Math.max(0, Integer.parseInt(apt.trim())); } catch (NumberFormatException e) { from = 0; }
        List<JsonObject> r = new ArrayList<>();
        for (int n = from; n < all.size() && r.size() < size; n++) {
            JsonObject x = all.get(n).deepCopy();
            x.addProperty("apt", String.valueOf(n + 1));
            r.add(x);
        }
        return r;
    }

    // ---- time --------------------------------------------------------------------------------

    static long now() { return System.currentTimeMillis() / 1000; }

    static long at(LocalDate d, String hhmm) {
        return d.atTime(LocalTime.parse(hhmm.length() == 5 ? hhmm + ":00" : hhmm)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    static long midnight(LocalDate d) { return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(); }

    // ---- views: a stored item with the field names the app's beans read ----------------------

    String url(String path) { return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path; }

    String audioUrl(String file) { return file.isEmpty() ? "" : base + "/audio/" + file; }

    String img(JsonObject o) {
        String c = s(o, "cover");
        return c.isEmpty() ? "" : url(c);
    }

    List<JsonObject> audiosOf(String albumId) { return where("audios", a -> albumId.equals(s(a, "album"))); }

    boolean bought(JsonObject user, JsonObject album) {
        if (i(album, "is_free") == 1 || marked(user, "bought", s(album, "h_album_id"))) return true;
        return vipFree(user, album);
    }

    /** An album that is free for a member of its VIP kind (vip, literary_vip, story_vip) while the user is one. */
    boolean vipFree(JsonObject user, JsonObject album) {
        if (user == null) return false;
        String kind = s(album, "vip_free");
        if (kind.isEmpty()) return false;
        JsonObject v = user.has(kind) && user.get(kind).isJsonObject() ? user.getAsJsonObject(kind) : null;
        long exp = v == null ? 0 : i(v, "expire_date");
        return exp > now();
    }

    /** Puts one value under several names (the beans read the same thing under different names). */
    static JsonObject same(JsonObject r, Object v, String names) {
        for (String k : names.split(" ")) put(r, k, v);
        return r;
    }

    /** Gives each missing name an empty text (first list) or zero (second list). */
    static JsonObject fill(JsonObject r, String texts, String numbers) {
        for (String k : texts.split(" ")) if (!r.has(k)) r.addProperty(k, "");
        for (String k : numbers.split(" ")) if (!r.has(k)) r.addProperty(k, 0);
        return r;
    }

    /** The fields every content card of the home modules and lists reads, whatever the item's type. */
    static JsonObject card(JsonObject r) {
        if (!r.has("banner_name")) r.addProperty("banner_name", s(r, "title"));
        if (!r.has("name")) r.addProperty("name", s(r, "title"));
        // A banner's background colour, which the home page paints behind its channel tabs.
        if (!r.has("color")) r.addProperty("color", "#4a90e2");
        return fill(r, "album_id album_name radio_id radio_name program_id program_name audio_name audio_id content_source mp_path color belong belong_id subtitle",
                "album_type pay_type audio_sub_type is_end belong_album_is_free appt_status is_acting hot status sub_type audio_count");
    }

    JsonObject album(JsonObject a, JsonObject user) {
        String id = s(a, "h_album_id"), cover = img(a), d = s(a, "description"), kind = s(a, "vip_free");
        int n = audiosOf(id).size(), free = i(a, "is_free");
        JsonObject cls = find("classes", "h_class_id", s(a, "class"));
        JsonObject r = o("anchor", strs(a, "anchor"), "is_end", i(a, "is_end"), "price", s(a, "price"), "label", s(a, "label"),
                "origin_price", a.has("origin_price") ? s(a, "origin_price") : s(a, "price"), "type", 1, "sub_type", 1, "new_audio_count", 0,
                "content_source", s(a, "content_source"), "album_class", s(cls, "name"), "is_subscribe", marked(user, "subs", id) ? 1 : 0,
                "is_buy", marked(user, "bought", id) ? 1 : 0, "is_vip", vipFree(user, o("vip_free", "vip")) ? 1 : 0,
                "is_literary_vip", vipFree(user, o("vip_free", "literary_vip")) ? 1 : 0, "is_story_vip", vipFree(user, o("vip_free", "story_vip")) ? 1 : 0,
                "default_sort", 1, "selected_tab", 0, "discount_use_vip_key", kind);
        same(r, id, "h_album_id id h_id content album_id belong_id");
        same(r, s(a, "title"), "title name album_name program_name");
        same(r, cover, "cover img file_url belong_cover live_cover");
        r.addProperty("img_gray", gray());
        same(r, d, "description intro sub_title subtitle desp tips");
        same(r, n, "audio_num audio_count number num");
        same(r, free, "is_free belong_album_is_free");
        same(r, 1 - free, "pay_type album_type");
        same(r, s(a, "category"), "category content_category");
        for (String k : new String[]{"vip", "literary_vip", "story_vip"})
            r.add(k, o("is_free", k.equals(kind) ? 1 : 0, "discount_tip", "", "discount_price", s(a, "price")));
        return r;
    }

    JsonObject audio(JsonObject x, JsonObject user) {
        JsonObject al = find("albums", "h_album_id", s(x, "album"));
        String id = s(x, "h_audio_id");
        boolean open = i(x, "is_free") == 1 || al == null || bought(user, al);
        JsonObject r = o("is_free", i(x, "is_free"), "can_load", open ? 1 : 0, "is_favorite", marked(user, "favs", id) ? 1 : 0, "type", 2,
                "audio_type", 1, "audio_sub_type", 1, "audio_size", i(x, "size"), "duration_2", String.valueOf(i(x, "duration")));
        same(r, id, "h_audio_id audio_id id h_id content");
        same(r, s(x, "title"), "title name audio_name");
        same(r, x.has("cover") ? img(x) : img(al), "cover img belong_cover");
        same(r, !open ? "" : x.has("url") ? s(x, "url") : audioUrl(s(x, "file")), "play_url url file_url audio_url");
        same(r, i(x, "duration"), "duration");
        same(r, i(x, "add_time"), "add_time c_time date m_date");
        same(r, i(x, "sort"), "sort_value album_sort");
        if (al != null) {
            same(r, s(al, "h_album_id"), "album_id albumId belong_id h_prev_id h_parent_id");
            same(r, s(al, "title"), "album_title albumTitle album_name belong_name belong sub_title");
            merge(r, o("anchor", strs(al, "anchor"), "anchors", String.join(" ", toStrings(strs(al, "anchor"))),
                    "belong_album_is_free", i(al, "is_free"), "content_category", s(al, "category")));
        }
        return fill(r, "radio_id radio_name anchors", "");
    }


    /** What a station is airing at time t, as a programme slot (or null). */
    JsonObject airing(String radioId, long t) {
        LocalDate d = java.time.Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault()).toLocalDate();
        for (JsonObject e : schedule(radioId, d)) if (i(e, "st") <= t && t < i(e, "et")) return e;
        return null;
    }

    JsonObject station(JsonObject r, JsonObject user) {
        String id = s(r, "h_radio_id"), stream = audioUrl(s(r, "stream"));
        // A live stream's address carries its key and the second it expires, as a CDN's does.
        stream += "?auth_key=" + (now() + 86400) + "-0-0-0";
        JsonObject on = airing(id, now());
        JsonObject v = o("fm", s(r, "fm"), "description", s(r, "description"), "is_favorite", marked(user, "radio_favs", id) ? 1 : 0, "type", 3,
                "h_program_id", s(on, "h_program_id"), "anchor", strs(on, "anchor"), "st", i(on, "st"), "et", i(on, "et"),
                "is_acting", on == null ? 0 : 1, "isnteraction", on != null);
        same(v, id, "h_radio_id radio_id id content h_id");
        same(v, s(r, "name"), "name radio_name title");
        same(v, img(r), "cover img list_cover file_url");
        v.addProperty("img_gray", gray());
        // Each quality (low, standard, high) has its own address, as a CDN's streams do.
        for (String k : new String[]{"", "_ld", "_sd", "_hd"}) {
            String u = stream + (k.isEmpty() ? "" : "&quality=" + k.substring(1));
            v.add("play_urls" + k, o("play_url", u, "mp3", u, "hls", u, "flv", "", "rtmp", ""));
        }
        same(v, s(on, "title"), "program_name showing_program");
        return same(v, s(r, "cate"), "category content_category");
    }

    JsonObject program(JsonObject p, JsonObject user) {
        String id = s(p, "h_program_id");
        JsonObject r = find("stations", "h_radio_id", s(p, "radio"));
        JsonObject v = o("anchor", strs(p, "anchor"), "belong_radio", s(r, "name"), "radio_name", s(r, "name"), "is_subscribe", marked(user, "subs", id) ? 1 : 0,
                "type", 4, "selected_tab", 0, "is_end", 0);
        same(v, id, "h_program_id program_id id h_id content");
        same(v, s(p, "title"), "title name program_name");
        same(v, img(p), "cover img file_url");
        v.addProperty("img_gray", gray());
        same(v, s(p, "description"), "description desp intro sub_title subtitle");
        same(v, s(r, "fm"), "belong_fm fm");
        same(v, s(r, "h_radio_id"), "h_radio_id radio_id");
        same(v, where("program_audios", a -> id.equals(s(a, "program"))).size(), "audio_num audio_count");
        return same(v, s(p, "category"), "category content_category");
    }

    JsonObject programAudio(JsonObject x) {
        JsonObject p = find("programs", "h_program_id", s(x, "program"));
        JsonObject v = o("is_free", 1, "type", 2, "anchor", strs(p, "anchor"), "duration", i(x, "duration"), "duration_2", String.valueOf(i(x, "duration")));
        same(v, s(x, "h_audio_id"), "h_audio_id audio_id id h_id content");
        same(v, s(x, "title"), "title audio_name name");
        same(v, audioUrl(s(x, "file")), "play_url url");
        same(v, i(x, "date"), "c_time date add_time");
        same(v, img(p), "cover img");
        same(v, s(p, "h_program_id"), "belong_id h_prev_id");
        return same(v, s(p, "title"), "belong_name");
    }

    /**
     * A station's programme for one day, from the weekly slots of its programs: each entry has the
     * program, its start and end (epoch seconds, and HH:mm, to which the app's ProgramInfo adds the
     * seconds) and the id of the airing (h_id).
     */
    List<JsonObject> schedule(String radioId, LocalDate d) {
        List<JsonObject> r = new ArrayList<>();
        int dow = d.getDayOfWeek().getValue();
        for (JsonObject p : where("programs", p -> radioId.equals(s(p, "radio")))) {
            for (JsonElement e : p.getAsJsonArray("slots")) {
                JsonObject sl = e.getAsJsonObject();
                if (!strs(sl, "days").toString().contains(String.valueOf(dow))) continue;
                long st = at(d, s(sl, "st")), et = at(d, s(sl, "et"));
                JsonObject v = o("h_program_id", s(p, "h_program_id"), "cover", img(p), "anchor", strs(p, "anchor"), "st", st, "et", et,
                        "s_time", s(sl, "st"), "e_time", s(sl, "et"), "_s_time", String.valueOf(st), "_e_time", String.valueOf(et),
                        "category", s(p, "category"), "mRadioId", radioId, "mRadioTitle", s(find("stations", "h_radio_id", radioId), "name"),
                        "duration", et - st, "play_url", "", "h_audio_id", "", "is_favorite", 0);
                same(v, s(p, "h_program_id") + "_" + d.toString().replace("-", "") + s(sl, "st").replace(":", ""), "h_id h_p_id");
                r.add(same(v, s(p, "title"), "title program_name name audio_name"));
            }
        }
        r.sort((a, b) -> Long.compare(a.get("st").getAsLong(), b.get("st").getAsLong()));
        return r;
    }

    JsonObject user(JsonObject u, JsonObject viewer) {
        if (u == null) return null;
        JsonObject r = u.deepCopy();
        for (String k : new String[]{"passwd", "bought", "follows", "open_ids", "push", "airec"}) r.remove(k);
        String id = s(u, "h_user_id");
        if (viewer == null || !id.equals(s(viewer, "h_user_id"))) r.addProperty("mobile", "");
        int fans = 0, isVip = 0;
        for (JsonObject x : list("users")) if (marks(s(x, "h_user_id"), "follows").contains(id)) fans++;
        for (String k : new String[]{"vip", "literary_vip", "story_vip"}) {
            JsonObject v = r.has(k) && r.get(k).isJsonObject() ? r.getAsJsonObject(k) : o("accelerate", "", "expire_date", 0);
            boolean on = i(v, "expire_date") > now();
            if (on) isVip = 1; else if (isVip == 0 && r.has(k)) isVip = 2;
            r.add(k, merge(v, o("is_vip", on ? 1 : 0)));
        }
        for (String k : new String[]{"birthday", "location"}) if (!r.has(k)) r.add(k, o("disable", 0, "value", ""));
        // The tabs of a user's home page: an anchor's works, posts, programmes and lives; a listener's posts.
        if (!r.has("tabs")) r.add("tabs", new com.google.gson.Gson().toJsonTree(i(u, "is_anchor") == 1 ? List.of("work", "timeline", "program", "live") : List.of("timeline")));
        for (String k : new String[]{"belong_program", "prop", "tabs"}) if (!r.has(k)) r.add(k, new JsonArray());
        fill(r, "chicken_soup programs ttProp ttTag voice_signature intro", "identity is_bind_apple is_bind_qq is_bind_wb is_bind_wx signature_duration tingtingid_type gender can_live is_anchor point");
        merge(r, o("is_tingtingid", i(u, "is_anchor"), "is_vip", isVip, "is_disabled", "0", "tags", strs(u, "tags"), "user_bg_img", url(s(u, "user_bg_img"))));
        same(r, id, "h_user_id user_id id");
        same(r, s(u, "nickname"), "nickname nick_name name user_name");
        same(r, url(s(u, "face_url")), "face_url avatar user_url face_url_big");
        same(r, fans, "fans_num tt_fans_num");
        same(r, marks(id, "follows").size(), "follow_num tt_follow_num");
        return same(r, viewer != null && marks(s(viewer, "h_user_id"), "follows").contains(id) ? 1 : 0, "is_follow tt_is_follow");
    }

    /** A live or chat room; anchorText gives the host as one text (live lists) instead of a list of names (chat-room lists). */
    JsonObject live(JsonObject l, boolean anchorText) {
        JsonObject p = find("programs", "h_program_id", s(l, "h_program_id"));
        JsonObject r = p == null ? null : find("stations", "h_radio_id", s(p, "radio"));
        JsonObject host = find("users", "h_user_id", s(l, "h_user_id"));
        JsonObject on = r == null ? null : airing(s(r, "h_radio_id"), now());
        if (on != null && !s(on, "h_program_id").equals(s(p, "h_program_id"))) on = null;
        boolean acting = p == null ? i(l, "live_status") == 1 : on != null;
        // A live of its own (no programme) is 1 on air, 2 announced (its preview, until it starts) or 0; a programme's room is on air while it airs.
        int status = p == null ? i(l, "live_status") : acting ? 1 : 0;
        String stream = audioUrl(s(l, "stream").isEmpty() ? s(r, "stream") : s(l, "stream"));
        JsonArray anchors = strs(p, "anchor");
        if (anchors.size() == 0) anchors.add(s(host, "nickname"));
        // A seeded live without times runs from this hour for two hours; a seeded announcement starts two hours later.
        long hour = now() / 3600 * 3600;
        long st = on != null ? i(on, "st") : i(l, "st") > 0 ? i(l, "st") : status == 1 ? hour : status == 2 ? hour + 7200 : 0;
        long et = on != null ? i(on, "et") : i(l, "et") > 0 ? i(l, "et") : st == 0 ? 0 : st + 7200;
        List<JsonObject> replays = where("program_audios", a -> s(a, "program").equals(s(p, "h_program_id")));
        replays.sort((a, b) -> Integer.compare(i(b, "date"), i(a, "date")));
        JsonObject v = o("chatroom_id", s(l, "chatroom_id"), "h_program_id", s(l, "h_program_id"), "h_p_id", s(on, "h_id"),
                "program_name", p == null ? s(l, "title") : s(p, "title"), "title", s(l, "title"), "live_num", i(l, "live_num"), "hot", i(l, "hot"),
                "type", 6, "sub_type", p == null ? 2 : 1, "radio_name", s(r, "name"), "st", st, "et", et,
                "audio_id", replays.isEmpty() ? "" : s(replays.get(0), "h_audio_id"),
                "h_user_id", s(host, "h_user_id"), "nickname", s(host, "nickname"), "face_url", url(s(host, "face_url")),
                "anchor", anchorText ? new com.google.gson.JsonPrimitive(String.join(" ", toStrings(anchors))) : anchors,
                "pull_url", o("hls", o("url", stream, "ak", "0")), "backrecord_url", stream, "is_interact", 1,
                "notice_info", o("title", s(l, "title"), "notice_st", st, "notice_et", et),
                "msg_list", new JsonArray(), "face_list", new JsonArray());
        same(v, s(l, "h_live_id"), "h_live_id id content");
        same(v, s(l, "topic"), "topic topic1 active_topic");
        same(v, img(l), "cover img live_cover file_url program_cover audio_img");
        v.addProperty("img_gray", gray());
        same(v, acting ? 1 : 0, "is_acting status");
        v.addProperty("live_status", status);
        same(v, s(r, "h_radio_id"), "radio_id h_radio_id");
        return same(v, st, "notice_st s_date");
    }

    static List<String> toStrings(JsonArray a) {
        List<String> r = new ArrayList<>();
        for (JsonElement e : a) r.add(e.getAsString());
        return r;
    }

    /** The view of any item by content type (1 album, 2 audio, 3 station, 4 program, 5 page, 6 chat room). */
    JsonObject item(int type, String id, JsonObject user) {
        JsonObject x;
        switch (type) {
            case 1: x = find("albums", "h_album_id", id); return x == null ? null : album(x, user);
            case 2: x = find("audios", "h_audio_id", id); return x == null ? null : audio(x, user);
            case 3: x = find("stations", "h_radio_id", id); return x == null ? null : station(x, user);
            case 4: x = find("programs", "h_program_id", id); return x == null ? null : program(x, user);
            case 6: x = find("lives", "h_live_id", id); return x == null ? null : room(x, user);
            default: return null;
        }
    }

    /**
     * A chat room as home's chat-room module and search list it: on air (status 1), or announced (status 2) with its
     * programme's airing today or tomorrow or its own announced start, and appt_status 1 if the user booked that start, else 2.
     */
    JsonObject room(JsonObject l, JsonObject user) {
        JsonObject v = live(l, false), p = find("programs", "h_program_id", s(l, "h_program_id")), next = null;
        for (int n = 0; p != null && next == null && n < 2; n++)
            for (JsonObject e : schedule(s(p, "radio"), LocalDate.now().plusDays(n)))
                if (next == null && s(e, "h_program_id").equals(s(p, "h_program_id")) && i(e, "st") > now()) next = e;
        if (i(v, "is_acting") == 1 || next == null && i(v, "live_status") != 2) return v;
        long st = i(next == null ? v : next, "st");
        String uid = s(user, "h_user_id");
        boolean booked = user != null && !(where("room_subs", x -> s(x, "uid").equals(uid) && s(x, "content").equals(s(l, "h_live_id")) && i(x, "st") == st).isEmpty()
                && where("appointments", a -> s(a, "uid").equals(uid) && s(a, "program_id").equals(s(p, "h_program_id")) && i(a, "program_st") == st).isEmpty());
        return merge(v, o("status", 2, "st", st, "et", i(next == null ? v : next, "et"), "notice_st", st, "s_date", st, "appt_status", booked ? 1 : 2));
    }

    /** Items referenced as "kind:id" in data.json (album:a1, audio:au1, radio:r1, program:p1, live:l1, page:url); a room only while it is on air or announced. */
    JsonObject ref(String ref, JsonObject user) {
        int c = ref.indexOf(':');
        String kind = ref.substring(0, c), id = ref.substring(c + 1);
        Map<String, Integer> types = new HashMap<>(Map.of("album", 1, "audio", 2, "radio", 3, "program", 4, "page", 5, "live", 6));
        int t = types.getOrDefault(kind, 0);
        JsonObject r = t == 5 ? o("type", 5, "content", url(id), "url", url(id), "title", "", "img", "", "img_gray", gray()) : item(t, id, user);
        return r == null || t == 6 && i(r, "status") == 0 ? null : card(r);
    }

    // ---- search ------------------------------------------------------------------------------

    /** Items whose title, description or anchors contain the keyword, by content type in order. */
    Map<Integer, List<JsonObject>> search(String kw, JsonObject user) {
        String k = kw == null ? "" : kw.trim().toLowerCase();
        Map<Integer, List<JsonObject>> r = new LinkedHashMap<>();
        String[][] kinds = {{"1", "albums", "h_album_id"}, {"4", "programs", "h_program_id"}, {"3", "stations", "h_radio_id"},
                {"2", "audios", "h_audio_id"}, {"6", "lives", "h_live_id"}};
        for (String[] kd : kinds) {
            List<JsonObject> l = new ArrayList<>();
            if (!k.isEmpty())
                for (JsonObject x : list(kd[1]))
                    if ((s(x, "title") + " " + s(x, "name") + " " + s(x, "description") + " " + s(x, "anchor")).toLowerCase().contains(k))
                        l.add(item(Integer.parseInt(kd[0]), s(x, kd[2]), user));
            r.put(Integer.parseInt(kd[0]), l);
        }
        List<JsonObject> topics = new ArrayList<>(), users = new ArrayList<>();
        if (!k.isEmpty()) {
            for (JsonObject t : list("topics")) if (s(t, "title").toLowerCase().contains(k)) topics.add(topic(t));
            for (JsonObject u : list("users"))
                if (i(u, "is_anchor") == 1 && s(u, "nickname").toLowerCase().contains(k)) users.add(user(u, user));
        }
        r.put(5, topics);
        r.put(7, users);
        return r;
    }

    JsonObject topic(JsonObject t) {
        String id = s(t, "id"), cover = img(t), url = url(s(t, "url"));
        return merge(t.deepCopy(), o("content", id, "h_id", id, "file_url", cover, "img", cover, "cover", cover, "url", url,
                "sub_title", s(t, "description"), "desp", s(t, "description"), "type", 5, "pic_width", 750, "pic_height", 300));
    }
}
