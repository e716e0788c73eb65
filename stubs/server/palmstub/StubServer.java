// Stands in for the Palm app's own HTTP API (network/NetService, NoAuthService), its web pages and media host, on 127.0.0.1.
package palmstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every path of NetService and NoAuthService under /palm/api/{languageKey}/ in the ResponseDTO envelope,
 * from stubs/data/server-data.json (system property palmstub.data) and the state the calls build up. Keys of the
 * data that start with "_" stay on the server. Also serves /files/... and the web pages under .../page/.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 18480;
    private static final String[] SOUND_FIELDS = {"soundName", "albumName", "artistName"};
    /** User list, data list, and the id, title, image and description fields of a purchased item (DisplayableItem). */
    private static final String[][] PURCHASED = {{"purchasedSoundList", "sounds", "soundId", "soundName", "jacketImgUrl", "artistName"},
            {"purchasedVideoList", "videos", "videoId", "title", "thumbnailUrl", "description"}, {"purchasedScoreList", "scores", "scoreId", "title", "", "kind"}};

    private interface Api { Object call(Req r) throws Exception; }

    private static final class Req {
        String lang, device;
        JsonObject user;
        final Map<String, String> form = new HashMap<>();
        final Map<String, Object[]> files = new HashMap<>();
        String get(String k) { return form.get(k); }
        int num(String k) {
            try { return Integer.parseInt(form.get(k).trim()); } catch (RuntimeException e) { return 0; }
        }
    }

    private static final class ApiError extends Exception {
        final String code, detail;
        ApiError(String code, String message) { this(code, message, null); }
        ApiError(String code, String message, String detail) { super(message); this.code = code; this.detail = detail; }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final HttpServer http;
    private final String base;
    private final JsonObject data;
    private final Map<String, Api> open = new HashMap<>(), auth = new HashMap<>();
    private final Map<String, String> skeys = new HashMap<>();            // device uuid -> skey
    private final Map<String, String[]> sessions = new HashMap<>();       // x-auth-token -> {loginId, device uuid}
    private final Map<String, String> pushTokens = new HashMap<>();       // loginId -> androidToken
    private final Map<Integer, List<JsonObject>> comments = new HashMap<>(); // live id -> live comments
    private final Map<String, byte[]> files = new HashMap<>();            // /files/... -> encrypted sounds, uploads

    private StubServer(int port, String dataFile) throws Exception {
        base = "http://localhost:" + port;
        String json = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        data = JsonParser.parseString(json.replace("http://localhost:" + DEFAULT_PORT, base)).getAsJsonObject();
        prepare();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws Exception {
        return new StubServer(port, System.getProperty("palmstub.data", "stubs/data/server-data.json"));
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Palm stand-in API at http://localhost:" + port + "/palm/api/ (Ctrl-C stops it)");
    }

    /**
     * Derived fields: what a short row leaves out (album fields, media URLs, empty tags), encrypted sound files and their
     * sizes, password flags, channel names, track counts, purchased items, reply authors.
     */
    private void prepare() throws Exception {
        String secret = str(data, "mediaSecret");
        for (JsonObject s : list("sounds")) {
            int id = s.get("soundId").getAsInt();
            JsonObject a = find("albums", "albumId", s.get("_albumId").getAsInt());
            defaults(s, obj("albumName", a.get("albumName"), "artistName", a.get("artistName"), "jacketImgUrl", a.get("jacketImgUrl"),
                    "lyrics", "", "localeCode", "en", "isNew", "N", "padUrl", base + "/files/sound/" + id + ".mp3",
                    "previewUrl", base + "/files/sound/" + id + "_preview.mp3", "_sections", new JsonArray(), "_likedBy", new JsonArray()));
            String key = Media.fileKey(secret, id);
            s.addProperty("padSize", putFile(str(s, "padUrl"), Media.encrypt(key, Media.wav(id, 3))));
            s.addProperty("previewSize", putFile(str(s, "previewUrl"), Media.encrypt(key, Media.wav(id, 1))));
        }
        for (String k : new String[]{"channels", "videos", "lives"}) for (JsonObject o : list(k)) o.addProperty("hasPassword", o.has("_password"));
        for (JsonObject v : list("videos")) {
            int id = v.get("videoId").getAsInt();
            defaults(v, obj("type", "y", "youtubeUrl", String.format("pAlmVid%04d", id), "thumbnailUrl", base + "/files/video/" + id + ".png", "_sections", new JsonArray()));
            v.addProperty("channelName", str(find("channels", "channelId", v.get("_channelId").getAsInt()), "title"));
        }
        for (JsonObject w : list("words")) defaults(w, obj("imageUrl", base + "/files/word/" + w.get("id") + ".png"));
        for (JsonObject a : list("albums")) a.addProperty("trackCount", filter(list("sounds"), s -> s.get("_albumId").equals(a.get("albumId"))).size());
        for (JsonObject u : list("users")) {
            newUser(u);
            if (u.has("_purchased")) for (String[] p : PURCHASED)
                for (JsonElement id : u.getAsJsonObject("_purchased").getAsJsonArray(p[1])) u.getAsJsonArray(p[0]).add(purchased(p, find(p[1], p[2], id.getAsInt())));
        }
        for (JsonObject r : list("replies")) author(r, user(str(r, "_loginId")));
    }

    private void routes() {
        open.put("auth/registdevice", r -> {
            String uuid = r.get("uuid"), skey = r.get("skey");
            if (blank(uuid) || !uuid.equals(r.device) || skey == null || !Arrays.asList(16, 24, 32).contains(skey.length()))
                throw new ApiError("RC0201", "Device registration failed. Please try again.");
            skeys.put(uuid, skey);
            return uuid;
        });
        open.put("auth/login", r -> {
            if (!skeys.containsKey(r.device)) throw new ApiError("RC0105", "This device is not registered.");
            JsonObject u = user(r.get("userLoginId"));
            if (u == null || !str(u, "_password").equals(r.get("userPassword"))) throw new ApiError("RC0102", "Check your e-mail and password.");
            String token = UUID.randomUUID().toString();
            sessions.put(token, new String[]{str(u, "_loginId"), r.device});
            return token;
        });
        open.put("app/checkappversion", r -> {
            JsonElement min = data.getAsJsonObject("minBuildNumber").get(String.valueOf(r.get("ostype")));
            if (min == null) throw new ApiError("RC0901", "Unknown OS type.");
            return r.num("buildNumber") >= min.getAsInt();
        });

        auth.put("user/v4/getuser", r -> {
            JsonObject u = pub(r.user).getAsJsonObject();
            u.addProperty("hasPushToken", pushTokens.containsKey(login(r)));
            return u;
        });
        auth.put("noti/android/addtoken", r -> {
            if (blank(r.get("androidToken"))) throw new ApiError("RC0801", "No push token was sent.");
            pushTokens.put(login(r), r.get("androidToken"));
            return true;
        });
        auth.put("user/changePassword", r -> {
            if (!login(r).equalsIgnoreCase(String.valueOf(r.get("userLoginId")))) throw new ApiError("RC0302", "This is not your account.");
            if (!str(r.user, "_password").equals(r.get("oldPassword"))) throw new ApiError("RC0301", "The current password is wrong.");
            String pw = r.get("userPassword");
            if (blank(pw) || !pw.equals(r.get("userPassword2"))) throw new ApiError("RC0303", "The new passwords do not match.");
            r.user.addProperty("_password", pw);
            return true;
        });
        auth.put("user/updateInfo", r -> {
            String[][] fields = {{"nickName", "nickName"}, {"phone", "contactNo"}, {"department", "department"}, {"position", "position"}};
            for (String[] f : fields) if (r.form.containsKey(f[0])) r.user.addProperty(f[1], r.get(f[0]));
            return true;
        });
        auth.put("user/profile", r -> {
            if (r.files.isEmpty()) throw new ApiError("RC0502", "No picture was sent.");
            Object[] f = r.files.values().iterator().next();
            String name = (String) f[0], path = "/files/profile/" + UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png");
            files.put(path, (byte[]) f[1]);
            r.user.addProperty("photoImgUrl", base + path);
            return base + path;
        });

        auth.put("sound/checkgood", r -> {
            JsonObject s = find("sounds", "soundId", r.num("soundId"));
            return obj("isCheckGood", s.getAsJsonArray("_likedBy").contains(new JsonPrimitive(login(r))), "goodCount", likes(s));
        });
        auth.put("sound/reggood", r -> {
            JsonArray a = find("sounds", "soundId", r.num("soundId")).getAsJsonArray("_likedBy");
            if (!a.contains(new JsonPrimitive(login(r)))) a.add(login(r));
            return a.size();
        });
        auth.put("sound/cancelgood", r -> {
            JsonArray a = find("sounds", "soundId", r.num("soundId")).getAsJsonArray("_likedBy");
            a.remove(new JsonPrimitive(login(r)));
            return a.size();
        });
        auth.put("sound/getemkey", r -> {
            int id = find("sounds", "soundId", r.num("soundId")).get("soundId").getAsInt();
            if (!skeys.containsKey(r.device)) throw new ApiError("RC0105", "This device is not registered.");
            return Media.wrap(skeys.get(r.device), Media.fileKey(str(data, "mediaSecret"), id));
        });

        auth.put("home/v3", r -> obj("onair", pub(data.get("onair")), "guides", top(tagged("guides", "_places", "homeMid")),
                "words", top(words()), "live", live(r.lang) == null ? null : pub(live(r.lang)), "wordTitle", pub(data.get("wordTitle"))));
        auth.put("home/liveInstead", r -> {
            List<JsonObject> g = tagged("guides", "_places", "liveInstead");
            if (g.isEmpty()) throw new ApiError("RC0404", "Nothing to show.");
            return pub(g.get(0));
        });
        auth.put("palmmusichome", r -> {
            JsonObject home = pub(data.get("musicHome")).getAsJsonObject();
            home.add("guides", top(tagged("guides", "_places", "music")));
            home.add("choice", top(tagged("sounds", "_sections", "choice")));
            home.add("latest", top(latest()));
            home.add("words", top(tagged("sounds", "_sections", "words")));
            home.add("dailyproverbs", top(tagged("sounds", "_sections", "dailyproverbs")));
            home.add("best", top(best()));
            home.add("total", top(sorted(sounds("sound"), byStr("soundName"))));
            home.add("mr", top(sounds("mr")));
            home.add("score", top(scores()));
            return home;
        });
        auth.put("palmmusichome/latestMore", r -> page(latest(), r));
        auth.put("palmmusichome/bestsMore", r -> page(best(), r));
        for (String s : new String[]{"words", "choice", "dailyproverbs"}) auth.put("palmmusichome/" + s + "More", r -> page(tagged("sounds", "_sections", s), r));
        auth.put("palmtvhome", r -> {
            JsonObject home = pub(data.get("tvHome")).getAsJsonObject();
            home.add("guides", top(tagged("guides", "_places", "tv")));
            home.add("latestMovies", top(videos()));
            home.add("palmsChoices", top(tagged("videos", "_sections", "choice")));
            home.add("wordMovies", top(tagged("videos", "_sections", "words")));
            home.add("channels", top(list("channels")));
            return home;
        });
        auth.put("palmtvhome/latestmoviesmore", r -> page(videos(), r));
        auth.put("palmtvhome/wordsmore", r -> page(tagged("videos", "_sections", "words"), r));
        auth.put("palmtvhome/choicemore", r -> page(tagged("videos", "_sections", "choice"), r));
        auth.put("palmtvhome/channelsmore", r -> page(filter(list("channels"), c -> str(c, "_type").equals(r.get("channelType"))), r));

        auth.put("sound/getnewsoundlist", r -> page(latest(), r));
        auth.put("sound/gethotsoundlist", r -> page(best(), r));
        auth.put("accompaniment/getaccompanimentlist", r -> page(sounds("mr"), r));
        auth.put("album/getnewalbumlist", r -> page(match(sorted(list("albums"), byInt("albumId").reversed()), r.get("keyword"), "albumName", "artistName"), r));
        auth.put("sound/album", r -> {
            JsonElement id = find("albums", "albumId", r.num("albumId")).get("albumId");
            return page(match(filter(list("sounds"), s -> s.get("_albumId").equals(id)), r.get("keyword"), SOUND_FIELDS), r);
        });
        auth.put("score/getscorelist", r -> page(scores(), r));
        auth.put("word/getwordlist", r -> page(words(), r));
        auth.put("front/getfrontlist", r -> page(list("fronts"), r));
        auth.put("guide/getguidelist", r -> page(tagged("guides", "_places", r.get("type")), r));
        auth.put("store/getsubscriptionlist", r -> page(list("subscriptions"), r));
        auth.put("channel/v2/getchannellist", r -> page(list("channels"), r));
        auth.put("video/v3/getchannelvideolist", r -> {
            JsonElement id = find("channels", "channelId", r.num("channelId")).get("channelId");
            return page(filter(videos(), v -> v.get("_channelId").equals(id)), r);
        });
        auth.put("sound/search", r -> page(search(sounds("sound"), r.get("keyword"), SOUND_FIELDS), r));
        auth.put("accompaniment/search", r -> page(search(sounds("mr"), r.get("keyword"), SOUND_FIELDS), r));
        auth.put("score/search", r -> page(search(scores(), r.get("keyword"), "title", "kind"), r));
        auth.put("video/search", r -> page(search(videos(), r.get("keyword"), "title", "description", "channelName"), r));

        auth.put("channel/checkchannelauth", r -> unlocks(find("channels", "channelId", r.num("id")), r.get("authorization")));
        auth.put("video/checkvideoauth", r -> unlocks(find("videos", "videoId", r.num("id")), r.get("authorization")));
        auth.put("home/checkliveauth", r -> {
            if (live(r.get("language")) == null) throw new ApiError("RC0404", "There is no live in this language.");
            return unlocks(live(r.get("language")), r.get("authorization"));
        });

        auth.put("reply/video", r -> {
            JsonElement id = find("videos", "videoId", r.num("videoId")).get("videoId");
            return page(sorted(filter(list("replies"), x -> x.get("_videoId").equals(id)), byStr("creationDate").reversed()), r);
        });
        auth.put("reply/writeVideo", r -> {
            int id = find("videos", "videoId", r.num("videoId")).get("videoId").getAsInt();
            if (blank(r.get("contents"))) throw new ApiError("RC0501", "The message is empty.");
            data.getAsJsonArray("replies").add(author(obj("_videoId", id, "contents", r.get("contents"), "creationDate", now()), r.user));
            return true;
        });
        auth.put("comment/write", r -> {
            int id = find("lives", "id", r.num("liveId")).get("id").getAsInt();
            if (blank(r.get("contents"))) throw new ApiError("RC0501", "The message is empty.");
            comments.computeIfAbsent(id, k -> new ArrayList<>()).add(author(obj("contents", r.get("contents"), "department", r.get("department"), "creationDate", now()), r.user));
            return true;
        });
        auth.put("qrcontents/verifylink", r -> pub(qr(r)));
        auth.put("iap/android/score", r -> buy(r, true));
        auth.put("iap/android/subscription", r -> buy(r, false));
    }

    // ---- catalogue queries

    private List<JsonObject> sounds(String kind) { return filter(list("sounds"), s -> str(s, "_kind").equals(kind)); }
    private List<JsonObject> latest() { return sorted(sounds("sound"), byInt("soundId").reversed()); }
    private List<JsonObject> best() { return sorted(sounds("sound"), Comparator.comparingInt(StubServer::likes).reversed().thenComparing(byInt("soundId"))); }
    private List<JsonObject> scores() { return sorted(list("scores"), byStr("publishDate").reversed()); }
    private List<JsonObject> videos() { return sorted(list("videos"), byStr("videoDay").reversed()); }
    private List<JsonObject> words() { return sorted(list("words"), byInt("id").reversed()); }
    private List<JsonObject> tagged(String key, String tags, String tag) { return filter(list(key), o -> o.has(tags) && o.getAsJsonArray(tags).contains(new JsonPrimitive(String.valueOf(tag)))); }
    private static int likes(JsonObject sound) { return sound.getAsJsonArray("_likedBy").size(); }

    private JsonObject live(String language) {
        for (JsonObject l : list("lives")) if (str(l, "_language").equals(language)) return l;
        return null;
    }

    private static boolean unlocks(JsonObject item, String password) { return !item.has("_password") || str(item, "_password").equals(password); }

    /** Search calls: a blank keyword finds nothing. */
    private static List<JsonObject> search(List<JsonObject> l, String keyword, String... fields) {
        return blank(keyword) ? new ArrayList<>() : match(l, keyword, fields);
    }

    /** Keyword filter of list calls: a blank keyword keeps everything. */
    private static List<JsonObject> match(List<JsonObject> l, String keyword, String... fields) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        return filter(l, o -> Arrays.stream(fields).anyMatch(f -> str(o, f).toLowerCase(Locale.ROOT).contains(k)));
    }

    /**
     * The contents of the scanned link (the app sends its last path segment) when the device is within the place's radius,
     * else a "prevent" answer naming the place.
     */
    private JsonObject qr(Req r) throws ApiError {
        JsonObject q = null;
        for (JsonObject o : list("qrContents")) if (str(o, "_link").endsWith("/" + r.get("link"))) q = o;
        if (q == null) throw new ApiError("RC0601", "This QR code is not known.");
        double lat = coordinate(r.get("latitude")), lng = coordinate(r.get("longitude"));
        double dLat = Math.toRadians(lat - q.get("_latitude").getAsDouble()), dLng = Math.toRadians(lng - q.get("_longitude").getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(q.get("_latitude").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        double meters = 2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h)));
        if (Double.isNaN(meters) || meters > q.get("_radiusMeters").getAsDouble())
            return obj("contentsType", "prevent", "title", "This code can only be opened at " + str(q, "_place") + ".");
        return q;
    }

    private static double coordinate(String s) {
        try { return Double.parseDouble(s.trim().replace(',', '.')); } catch (RuntimeException e) { return Double.NaN; }
    }

    /**
     * A receipt (a purchase token, or purchase JSON holding one) is recorded only when the store lists that token for the
     * product sent (storeReceipts).
     */
    private Object buy(Req r, boolean score) throws ApiError {
        String token = String.valueOf(r.get("receipt")), product = String.valueOf(r.get("productId"));
        try { token = str(JsonParser.parseString(token).getAsJsonObject(), "purchaseToken"); } catch (RuntimeException e) { /* the token itself */ }
        boolean paid = false;
        for (JsonObject s : list("storeReceipts")) paid |= !token.isEmpty() && str(s, "purchaseToken").equals(token) && str(s, "productId").equals(product);
        if (!paid) throw new ApiError("RC0701", "Receipt not verified.", "The store could not confirm this purchase.");
        if (score) {
            JsonObject s = find("scores", "scoreId", Integer.parseInt(product.replaceAll("^.*\\.", "")));
            r.user.getAsJsonArray("purchasedScoreList").add(purchased(PURCHASED[2], s));
        } else {
            r.user.addProperty("subscription", true);
            r.user.addProperty("videoSubscription", product.contains("allpath") || r.user.get("videoSubscription").getAsBoolean());
        }
        return true;
    }

    // ---- users

    private JsonObject user(String loginId) {
        for (JsonObject u : list("users")) if (str(u, "_loginId").equalsIgnoreCase(String.valueOf(loginId))) return u;
        return null;
    }

    private static String login(Req r) { return str(r.user, "_loginId"); }

    private static JsonObject newUser(JsonObject u) {
        for (String k : new String[]{"purchasedSoundList", "purchasedVideoList", "purchasedScoreList"}) if (!u.has(k)) u.add(k, new JsonArray());
        for (String k : new String[]{"validSubscriptionPeriod", "validVideoSubscriptionPeriod"}) if (!u.has(k)) u.addProperty(k, "");
        return u;
    }

    private JsonObject purchased(String[] p, JsonObject o) {
        return obj("id", o.get(p[2]), "title", o.get(p[3]), "imageUrl", o.get(p[4]), "description", o.get(p[5]));
    }

    private static JsonObject author(JsonObject o, JsonObject user) {
        o.addProperty("userName", str(user, "nickName").isEmpty() ? str(user, "userName") : str(user, "nickName"));
        o.addProperty("imageUrl", str(user, "photoImgUrl"));
        return o;
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) { route(ex); }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        boolean post = "POST".equals(ex.getRequestMethod());
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/files/")) {
            file(ex, path);
            return;
        }
        Matcher m = Pattern.compile("/palm/api/([^/]+)/(.+)").matcher(path);
        if (!m.matches()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Req r = new Req();
        r.lang = m.group(1);
        r.device = ex.getRequestHeaders().getFirst("X-JLPALM-DU-Token");
        parseForm(ex.getRequestURI().getRawQuery(), r.form);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) multipart(body, boundary.group(1), r);
        else parseForm(new String(body, StandardCharsets.UTF_8), r.form);
        String name = m.group(2);
        if (name.startsWith("page/")) {
            page(ex, name.substring(5), r, post);
            return;
        }
        Api api = open.containsKey(name) ? open.get(name) : auth.get(name);
        if (api == null || !post) {
            json(ex, 404, envelope("RC0404", "No such call: " + name, null));
            return;
        }
        if (auth.containsKey(name)) {
            String[] session = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("x-auth-token")));
            if (session == null || !session[1].equals(r.device) || user(session[0]) == null) {
                json(ex, 401, envelope("RC0401", "Please log in again.", null));
                return;
            }
            r.user = user(session[0]);
        }
        JsonObject env;
        try {
            env = envelope("ok", "success", null);
            env.add("resultObject", gson.toJsonTree(api.call(r)));
        } catch (ApiError e) {
            env = envelope(e.code, e.getMessage(), e.detail);
        }
        json(ex, 200, env);
    }

    private void file(HttpExchange ex, String path) throws Exception {
        byte[] b = files.get(path);
        if (b == null && path.endsWith(".png")) b = Media.png(path);
        for (JsonObject s : list("scores")) if (b == null && URI.create(str(s, "scoreUrl")).getPath().equals(path)) b = Media.pdf(str(s, "title"));
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, b);
    }

    /** The web pages of palmSiteAddress: word, guide, front, schedule, live, qrcontents, register, resetpassword. */
    private void page(HttpExchange ex, String name, Req r, boolean post) throws Exception {
        String title, body;
        try {
            switch (name) {
                case "word":
                case "guide":
                case "front": {
                    JsonObject o = name.equals("front") ? find("fronts", "frontId", r.num("id")) : find(name + "s", "id", r.num("id"));
                    title = str(o, "title");
                    body = p(str(o, "subtitle")) + p(str(o, "_body"));
                    break;
                }
                case "schedule": {
                    title = str(data.getAsJsonObject("onair"), "title");
                    StringBuilder sb = new StringBuilder("<ul>");
                    for (JsonElement e : data.getAsJsonObject("onair").getAsJsonArray("_schedule")) sb.append("<li>").append(Media.esc(e.getAsString())).append("</li>");
                    body = sb + "</ul>";
                    break;
                }
                case "live": {
                    JsonObject l = find("lives", "id", r.num("id"));
                    title = str(l, "title");
                    StringBuilder sb = new StringBuilder(p(str(l, "subtitle")) + "<ul>");
                    for (JsonObject c : comments.getOrDefault(l.get("id").getAsInt(), new ArrayList<>()))
                        sb.append("<li>").append(Media.esc(str(c, "userName") + " (" + str(c, "department") + "): " + str(c, "contents"))).append("</li>");
                    body = sb + "</ul>";
                    break;
                }
                case "qrcontents": {
                    JsonObject q = qr(r);
                    title = str(q, "title");
                    body = p(str(q, "_body"));
                    break;
                }
                case "register": {
                    title = "Sign up";
                    String id = r.get("userLoginId"), pw = r.get("userPassword");
                    if (!post) body = form("Sign up", "userLoginId", "E-mail", "userPassword", "Password", "userName", "Name");
                    else if (blank(id) || blank(pw)) body = p("E-mail and password are needed.") + form("Sign up", "userLoginId", "E-mail", "userPassword", "Password", "userName", "Name");
                    else if (user(id) != null) body = p("This e-mail is already registered.");
                    else {
                        data.getAsJsonArray("users").add(newUser(obj("_loginId", id, "_password", pw, "userName", r.get("userName"), "nickName", "",
                                "photoImgUrl", base + "/files/default.png", "subscription", false, "videoSubscription", false)));
                        // the app's bridge (webview/PalmJavascriptCallbackImpl); new Gson() escapes < > & inside the script
                        body = p("Welcome! You can log in as " + id + " now.") + "<script>if (window.BranoVel) BranoVel.finishRegister(" + new Gson().toJson(id) + ");</script>";
                    }
                    break;
                }
                case "resetpassword": {
                    title = "Reset password";
                    JsonObject u = user(r.get("userLoginId"));
                    if (!post) body = form("Reset", "userLoginId", "E-mail");
                    else if (u == null) body = p("No account uses this e-mail.") + form("Reset", "userLoginId", "E-mail");
                    else {
                        String pw = UUID.randomUUID().toString().substring(0, 8);
                        u.addProperty("_password", pw);
                        body = p("Your temporary password is " + pw + ". Change it after you log in.");
                    }
                    break;
                }
                default:
                    throw new ApiError("RC0404", "No such page.");
            }
        } catch (ApiError e) {
            send(ex, 404, "text/html; charset=utf-8", Media.html("Not found", p(e.getMessage())).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", Media.html(title, body).getBytes(StandardCharsets.UTF_8));
    }

    private static String p(String text) { return text.isEmpty() ? "" : "<p>" + Media.esc(text) + "</p>"; }

    /** A POST form; fields come as name, label pairs. */
    private static String form(String button, String... fields) {
        StringBuilder sb = new StringBuilder("<form method=\"post\">");
        for (int i = 0; i < fields.length; i += 2)
            sb.append("<p><input name=\"").append(fields[i]).append(fields[i].contains("Password") ? "\" type=\"password" : "").append("\" placeholder=\"").append(fields[i + 1]).append("\"></p>");
        return sb.append("<button>").append(button).append("</button></form>").toString();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: parts with a filename go to files (name -> {filename, bytes}), the rest to the form. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delim, 0), next; pos >= 0; pos = next) {
            next = indexOf(body, delim, pos + delim.length);
            int head = indexOf(body, gap, pos);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, pos, head - pos, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
            Matcher n = Pattern.compile("[^e]name=\"([^\"]*)\"").matcher(headers), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!n.find()) continue;
            if (f.find()) r.files.put(n.group(1), new Object[]{f.group(1), content});
            else r.form.put(n.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static JsonObject envelope(String code, String message, String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("resultMessage", message);
        if (detail != null) o.addProperty("detailMessage", detail);
        return o;
    }

    private void json(HttpExchange ex, int code, JsonObject o) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    // ---- JSON helpers

    private List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject find(String key, String idField, int id) throws ApiError {
        for (JsonObject o : list(key)) if (o.get(idField).getAsInt() == id) return o;
        throw new ApiError("RC0404", "No " + key.replaceAll("s$", "") + " with id " + id + ".");
    }

    private int putFile(String url, byte[] b) {
        files.put(URI.create(url).getPath(), b);
        return b.length;
    }

    /** One page as Page reads it: content, last, number (from 0), totalPages. */
    private JsonObject page(List<JsonObject> all, Req r) {
        int size = data.get("pageSize").getAsInt(), total = (all.size() + size - 1) / size, n = Math.max(0, r.num("page"));
        return obj("content", pub(all.subList(Math.min(all.size(), n * size), Math.min(all.size(), (n + 1) * size))),
                "last", n >= total - 1, "number", n, "totalPages", total);
    }

    private JsonArray top(List<JsonObject> l) { return pub(l.subList(0, Math.min(l.size(), data.get("homeListSize").getAsInt()))); }

    private static JsonArray pub(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(pub(o));
        return a;
    }

    /** A copy without the server-only keys (those starting with "_"). */
    private static JsonElement pub(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(pub(x));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) if (!en.getKey().startsWith("_")) o.add(en.getKey(), pub(en.getValue()));
        return o;
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    /** Adds the keys the row does not have. */
    private static void defaults(JsonObject row, JsonObject d) {
        for (Map.Entry<String, JsonElement> e : d.entrySet()) if (!row.has(e.getKey())) row.add(e.getKey(), e.getValue());
    }

    private static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> keep) {
        l.removeIf(keep.negate());
        return l;
    }

    private static List<JsonObject> sorted(List<JsonObject> l, Comparator<JsonObject> c) {
        l.sort(c);
        return l;
    }

    private static Comparator<JsonObject> byInt(String k) { return Comparator.comparingInt(o -> o.get(k).getAsInt()); }
    private static Comparator<JsonObject> byStr(String k) { return Comparator.comparing(o -> str(o, k)); }
    private static String str(JsonObject o, String k) { return o == null || o.get(k) == null || o.get(k).isJsonNull() ? "" : o.get(k).getAsString(); }
    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")); }
}
