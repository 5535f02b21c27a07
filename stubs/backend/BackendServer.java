// Stand-in for the app's own backend (content and config API, functions host, voices), for
// RevenueCat's and Supabase's servers: a small HTTP server on this machine (loopback) that answers
// just the endpoints the app's clients call, from the data it holds below. The app finds it through
// the settings read by app.api.ApiConfig; start it with `new BackendServer(port).start()` (port 0
// takes a free one; baseUrl() then says where it listens).
// It answers as a server would for a user who has bought nothing: no premium access, no entitlements;
// Supabase signs in the account a Google ID token names and keeps its tables' rows in memory; the chat answers
// from the message sent; a cloud backup posted is kept and handed back; a quote's AI voice is a moment of silence.
// It also stands in for Unsplash's photo API (under /unsplash/): the few photos it holds, each a small
// placeholder image of one colour, listed, found by the words of their description, and downloaded.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public final class BackendServer {
    private static final String APP = "/(v2|v3)/android/[^/]+";
    private static final String LANG = APP + "/[^/]+";

    // the first-run screens, by the ids onboarding2.OnboardingScreen shows; each with the screen type and conditions
    // that the app's Gson reads as null when left out (the disk cache then fails to write them)
    private static final String ONBOARDING = ("{\"config\":{\"updatedAt\":0,\"onboardingScreens\":{\"screens\":["
        + "{\"id\":\"username\",\"position\":0},{\"id\":\"mood\",\"position\":1},{\"id\":\"purposes\",\"position\":2},"
        + "{\"id\":\"topics\",\"position\":3},{\"id\":\"themes\",\"position\":4},{\"id\":\"reminders\",\"position\":5}"
        + "]}}}").replace("\"position\"", "\"screenType\":\"dynamicInfo\",\"conditions\":[],\"position\"");

    private static final String QUOTES = "{\"quotes\":["
        + "{\"id\":\"03967b76-d809-5847-b57f-fa065983f524\",\"raw\":\"Start where you are. Use what you have. Do what you can.\",\"categories\":[\"general\"],\"origin\":\"Arthur Ashe\",\"type\":\"quote\",\"metadata\":{}},"
        + "{\"id\":\"325c3d4d-5bc7-5d3e-9fb6-1e2681750c9a\",\"raw\":\"It always seems impossible until it's done.\",\"categories\":[\"general\",\"success\"],\"origin\":\"Nelson Mandela\",\"type\":\"quote\",\"metadata\":{}},"
        + "{\"id\":\"932ee602-af54-53d5-b1e5-94803f78f547\",\"raw\":\"Well done is better than well said.\",\"categories\":[\"work\"],\"origin\":\"Benjamin Franklin\",\"type\":\"quote\",\"metadata\":{}}"
        + "]}";

    // the themes offered, both free, in one section: the app's default (app.themes2.ThemeCatalog) and one more; id,
    // name and the colour of its picture (its average colour); each package is its theme.json and main.png
    private static final String[][] THEMES = {
        {"f90eea86-1091-46e0-ac34-8dd80978cdd8", "default-motivation", "755F4E"},
        {"bd602274-a944-416e-87f4-c5e3bbd18fb1", "night-blue", "1F3A5F"},
    };

    // the Unsplash photos: id, description, colour of the placeholder image
    private static final String[][] PHOTOS = {
        {"mountain", "Snowy mountain peak at sunrise", "3b5b8c"},
        {"sea", "Calm blue sea under a clear sky", "2e86c1"},
        {"forest", "Green forest path in the morning", "1e8449"},
    };

    /** One answer: method, path pattern, status and body. */
    private static final class Route {
        final String method;
        final Pattern path;
        final int status;
        final String body;

        Route(String method, String path, int status, String body) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.status = status;
            this.body = body;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    /** Supabase's signed-in users, by the access and refresh tokens of their sessions. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Supabase's tables (PostgREST under /rest/v1/), each a list of its rows, by name; and the last row id given. */
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private long serial;
    /** The user's cloud backup (BackupManager): the last one posted, handed back on a restore. */
    private String backup = "{\"version\":\"1\"}";
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        // the app's own row (UuidHelper's app id 1)
        rest("POST", "app", "", "", "{\"id\":1,\"name\":\"Motivation\"}");

        // content and config API (app.api.ContentApi, app.quotes.ContentApi)
        route("POST", LANG + "/content/quotes", 200, QUOTES);
        route("POST", LANG + "/content/quotes/onboarding", 200, QUOTES);
        route("POST", LANG + "/content/quotes/recommendations", 200, QUOTES);
        // the topic sort index (com.velmerel.content.sort.ContentSortIndex): no sections of its own, so the topics
        // keep the shipped content.db's sections
        route("POST", LANG + "/content/categories", 200, "{\"sections\":[]}");
        route("POST", LANG + "/content/themes", 200, themesPreview());
        route("POST", LANG + "/content/wallpapers", 200, themesPreview());
        route("GET", LANG + "/content/themes/[^/]+", 404, "{\"error\":\"not found\"}");
        // the interruptions the feed names, as the app bundles them (assets/interruptions.json)
        route("GET", LANG + "/config/app_interruptions", 200, "{\"app_interruptions\":["
            + "{\"id\":\"streaksAppOpen\",\"interruption_type\":\"dynamic\",\"trigger\":\"appOpen\"},"
            + "{\"id\":\"streaksSwipe\",\"interruption_type\":\"dynamic\",\"trigger\":\"swipe\"},"
            + "{\"id\":\"streaksQuoteFavorited\",\"interruption_type\":\"dynamic\",\"trigger\":\"quoteFavorited\"},"
            + "{\"id\":\"firstStreak\",\"interruption_type\":\"dynamic\",\"trigger\":\"appOpen\"},"
            + "{\"id\":\"widgetFrequencyWhatsNew\",\"interruption_type\":\"alert\",\"trigger\":\"appOpen\","
            + "\"conditions_flattened\":[{\"field\":\"hasBeenShown\",\"value\":\"false\",\"operator\":\"==\"}]}]}");
        route("GET", LANG + "/config/onboarding_screens", 200, ONBOARDING);
        // the version policy: the newest release (5.18.0) is recommended, none is required
        route("GET", LANG + "/config/version_policy", 200, "{\"config\":{\"minimum_version\":\"0\",\"recommended_version\":\"5.18.0\"}}");
        route("GET", LANG + "/config/parameters", 200, "{}");
        route("GET", LANG + "/config/bible_chat/intro", 200, "{\"intro_text\":\"What is on your mind today?\",\"options\":[]}");
        route("GET", LANG + "/config/bible_chat/suggestions", 200, "{\"suggestions\":[]}");
        route("POST", LANG + "/config/bible_chat/chat", 200, null); // answered from the request: chatReply
        route("POST", LANG + "/config/bible_chat/generate/[^/]+", 503, "{\"error\":\"chat is not available\"}");
        // reframe thoughts: affirmations written from the quotes it holds
        route("POST", LANG + "/config/reframe_thoughts", 200, "{\"affirmations\":[\"Start where you are. Use what you have. Do what you can.\","
            + "\"It always seems impossible until it's done.\"]}");
        route("POST", LANG + "/tools/refund", 200, "{}");
        route("POST", LANG + "/tools/popups", 200, "{}");
        // no user is on the premium allowlist
        route("GET", APP + "/user/premium_access_whitelist", 200, "{}");
        // assets host: the A/B tests index (abtest.AbTestsRepository); no test runs
        route("GET", "/assets/dalromex.json", 200, "{\"version\":\"1\",\"tests\":{}}");
        // REST host (app.network.ApiRoute): the cloud backup, answered from the one held (backup)
        route("(GET|POST)", "/v1/backup", 200, null);
        // functions host (app.auth2.AuthApi) and voices (voices.VoicesApi)
        route("POST", "/api/v1/logout", 200, "{}");
        route("DELETE", "/api/v1/user", 200, "{}");
        // a quote's AI voice is generated at once: its audio is a moment of silence (voices/audio.wav)
        route("POST", "/api/v1/android/[^/]+/[^/]+/voices/[^/]+/[^/]+", 200, "{\"audio_url\":\"" + baseUrl() + "voices/audio.wav\"}");
        // RevenueCat (its proxy URL): a subscriber who has bought nothing
        route("GET", "/v1/subscribers/[^/]+(/offerings)?", 200,
            "{\"request_date\":\"2020-01-01T00:00:00Z\",\"request_date_ms\":0,\"subscriber\":{\"original_app_user_id\":\"\",\"entitlements\":{},\"subscriptions\":{},"
                + "\"non_subscriptions\":{},\"first_seen\":\"2020-01-01T00:00:00Z\"},\"current_offering_id\":null,\"offerings\":[]}");
        route("POST", "/v1/receipts", 402, "{\"code\":7103,\"message\":\"The store did not take the payment.\"}");
    }

    private void route(String method, String path, int status, String body) {
        routes.add(new Route(method, path, status, body));
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the app's base-URL settings, ending in "/". */
    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.startsWith("/unsplash/")) {
            unsplash(exchange, path);
            return;
        }
        if (path.startsWith("/auth/v1/") || path.startsWith("/rest/v1/")) {
            supabase(exchange, method, path, request);
            return;
        }
        if (path.equals("/voices/audio.wav")) {
            ByteArrayOutputStream wav = new ByteArrayOutputStream();
            AudioFormat format = new AudioFormat(8000, 8, 1, false, false);
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), format, 800), AudioFileFormat.Type.WAVE, wav);
            exchange.sendResponseHeaders(200, wav.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(wav.toByteArray());
            }
            return;
        }
        for (String[] theme : THEMES) {
            if (path.matches(LANG + "/content/themes/" + theme[0]) || path.equals("/themes/" + theme[0] + ".zip")) {
                theme(exchange, path, theme);
                return;
            }
        }
        int status = 404;
        String body = "{\"error\":\"not found\"}";
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (method.matches(route.method) && m.matches()) {
                status = route.status;
                body = route.body != null ? route.body : path.endsWith("/backup") ? backup(method, request) : chatReply(request);
                break;
            }
        }
        json(exchange, status, body);
    }

    /** Answers with the JSON body (none when it is empty). */
    private static void json(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Supabase's auth and REST endpoints. A Google ID token signs in the account its claims name (read, not checked:
     * no key here), a refresh token handed out signs it in again, and a session's access token reads its user. The
     * tables (rest) are read by anyone and written by a signed-in user.
     */
    private void supabase(HttpExchange exchange, String method, String path, String request) throws IOException {
        String query = "&" + exchange.getRequestURI().getQuery() + "&";
        JsonObject user = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", ""));
        int status = 200;
        String body;
        if (path.equals("/auth/v1/token")) {
            body = signIn(query, request);
            if (body == null) {
                status = 400;
                body = "{\"error\":\"invalid_grant\",\"error_description\":\"Sign-in is not available\"}";
            }
        } else if (path.equals("/auth/v1/logout")) {
            sessions.values().removeIf(u -> u == user);
            status = 204;
            body = "";
        } else if (path.equals("/auth/v1/user")) {
            status = user == null ? 401 : 200;
            body = user == null ? "{\"message\":\"not signed in\"}" : user.toString();
        } else if (user == null && !method.equals("GET")) {
            status = 401;
            body = "{\"message\":\"not signed in\"}";
        } else {
            String prefer = String.valueOf(exchange.getRequestHeaders().getFirst("Prefer"));
            JsonArray rows = rest(method, path.substring("/rest/v1/".length()), query, prefer, request);
            body = method.equals("GET") || prefer.contains("return=representation") ? rows.toString() : "";
            status = method.equals("POST") ? 201 : body.isEmpty() ? 204 : 200;
        }
        json(exchange, status, body);
    }

    /**
     * One PostgREST request on a table, in the plain form the app's calls take: a GET finds the rows its col=eq.value
     * (or like./ilike.) filters match, a PATCH sets the values sent on them, a DELETE removes them; a POST adds the rows sent (a row sent
     * without an id gets the next number), or with resolution=merge-duplicates (an upsert) sets them on the row of the
     * same on_conflict columns (id by default) if there is one. Answers with the rows found or written. A test writes an
     * account's rows with it.
     */
    public synchronized JsonArray rest(String method, String table, String query, String prefer, String request) {
        List<JsonObject> rows = tables.computeIfAbsent(table, name -> new ArrayList<>());
        Map<String, String> filters = new HashMap<>();
        String[] conflict = {"id"};
        for (String param : query.split("&")) {
            String[] pair = param.split("=", 2);
            if (pair.length > 1 && pair[1].startsWith("eq.")) filters.put(pair[0], Pattern.quote(pair[1].substring(3)));
            if (pair.length > 1 && pair[1].matches("(?s)i?like\\..*")) filters.put(pair[0], like(pair[1]));
            if (pair.length > 1 && pair[0].equals("on_conflict")) conflict = pair[1].split(",");
        }
        JsonArray found = new JsonArray();
        if (method.equals("POST")) {
            JsonElement sent = JsonParser.parseString(request);
            JsonArray written = sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray();
            if (sent.isJsonObject()) written.add(sent);
            for (JsonElement element : written) {
                JsonObject row = element.getAsJsonObject();
                Map<String, String> key = new HashMap<>();
                for (String column : conflict) if (row.has(column)) key.put(column, Pattern.quote(row.get(column).getAsString()));
                JsonObject same = null;
                if (prefer.contains("resolution=merge-duplicates") && key.size() == conflict.length) {
                    for (JsonObject old : rows) if (matches(old, key)) same = old;
                }
                if (same == null) {
                    if (!row.has("id")) row.addProperty("id", ++serial);
                    rows.add(row);
                    same = row;
                } else {
                    set(same, row);
                }
                found.add(same);
            }
            return found;
        }
        for (Iterator<JsonObject> it = rows.iterator(); it.hasNext(); ) {
            JsonObject row = it.next();
            if (!matches(row, filters)) continue;
            if (method.equals("DELETE")) it.remove();
            if (method.equals("PATCH")) set(row, JsonParser.parseString(request).getAsJsonObject());
            found.add(row);
        }
        return found;
    }

    /** Sets the values' columns on the row. */
    private static void set(JsonObject row, JsonObject values) {
        for (Map.Entry<String, JsonElement> column : values.entrySet()) row.add(column.getKey(), column.getValue());
    }

    /** Whether the row's column values match each of the filters' patterns. */
    private static boolean matches(JsonObject row, Map<String, String> filters) {
        for (Map.Entry<String, String> filter : filters.entrySet()) {
            JsonElement value = row.get(filter.getKey());
            if (value == null || !value.isJsonPrimitive() || !value.getAsString().matches(filter.getValue())) return false;
        }
        return true;
    }

    /**
     * A like. or ilike. (case aside) filter's pattern as a regular expression: % or * any text, _ any one character,
     * a backslash before a character that character itself (PostgreSQL's LIKE escape).
     */
    private static String like(String filter) {
        StringBuilder regex = new StringBuilder(filter.startsWith("i") ? "(?isu)" : "(?s)");
        char[] pattern = filter.substring(filter.indexOf('.') + 1).toCharArray();
        for (int i = 0; i < pattern.length; i++) {
            char c = pattern[i];
            if (c == '\\' && i + 1 < pattern.length) regex.append(Pattern.quote(String.valueOf(pattern[++i])));
            else regex.append(c == '%' || c == '*' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return regex.toString();
    }

    /** A session (access and refresh token, user) for a Google ID token's account or a refresh token's; null if none. */
    private String signIn(String query, String request) {
        JsonObject grant = JsonParser.parseString(request).getAsJsonObject();
        JsonObject user = null;
        if (query.contains("&grant_type=id_token&") && grant.has("id_token")) {
            String[] jwt = grant.get("id_token").getAsString().split("\\.");
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            user = new JsonObject();
            user.addProperty("id", UUID.nameUUIDFromBytes(("google:" + claims.get("sub").getAsString()).getBytes(StandardCharsets.UTF_8)).toString());
            user.addProperty("aud", "authenticated");
            user.addProperty("role", "authenticated");
            user.addProperty("email", claims.get("email").getAsString());
        } else if (query.contains("&grant_type=refresh_token&") && grant.has("refresh_token")) {
            user = sessions.get(grant.get("refresh_token").getAsString());
        }
        if (user == null) return null;
        JsonObject session = new JsonObject();
        session.addProperty("access_token", UUID.randomUUID().toString());
        session.addProperty("refresh_token", UUID.randomUUID().toString());
        session.addProperty("expires_in", 3600);
        session.addProperty("token_type", "bearer");
        session.add("user", user);
        sessions.put(session.get("access_token").getAsString(), user);
        sessions.put(session.get("refresh_token").getAsString(), user);
        return session.toString();
    }

    /**
     * Unsplash's photo API (photo list, search, download tracking) over the photos held above; only
     * the first page holds photos, and a photo's image is a small PNG of its colour.
     */
    private void unsplash(HttpExchange exchange, String path) throws IOException {
        String query = "";
        String page = "1";
        for (String param : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            String[] pair = param.split("=", 2);
            if (pair[0].equals("query") && pair.length > 1) query = pair[1].toLowerCase();
            if (pair[0].equals("page") && pair.length > 1) page = pair[1];
        }
        String base = baseUrl() + "unsplash/";
        JsonArray found = new JsonArray();
        byte[] bytes = null;
        for (String[] photo : PHOTOS) {
            if (path.equals("/unsplash/images/" + photo[0] + ".png")) {
                bytes = png(photo[2]);
            }
            if (path.equals("/unsplash/photos/" + photo[0] + "/download")) {
                bytes = ("{\"url\":\"" + base + "images/" + photo[0] + ".png\"}").getBytes(StandardCharsets.UTF_8);
            }
            if (page.equals("1") && photo[1].toLowerCase().contains(query)) {
                JsonObject urls = new JsonObject();
                urls.addProperty("small", base + "images/" + photo[0] + ".png");
                urls.addProperty("regular", base + "images/" + photo[0] + ".png");
                JsonObject user = new JsonObject();
                user.addProperty("name", "Velmerel Photos");
                user.addProperty("username", "velmerel");
                JsonObject links = new JsonObject();
                links.addProperty("download_location", base + "photos/" + photo[0] + "/download");
                JsonObject item = new JsonObject();
                item.addProperty("id", photo[0]);
                item.addProperty("description", photo[1]);
                item.add("urls", urls);
                item.add("user", user);
                item.add("links", links);
                found.add(item);
            }
        }
        if (path.equals("/unsplash/photos")) bytes = found.toString().getBytes(StandardCharsets.UTF_8);
        if (path.equals("/unsplash/search/photos")) {
            JsonObject results = new JsonObject();
            results.addProperty("total", found.size());
            results.add("results", found);
            bytes = results.toString().getBytes(StandardCharsets.UTF_8);
        }
        int status = bytes == null ? 404 : 200;
        if (bytes == null) bytes = "{\"errors\":[\"Not found\"]}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") && status == 200 ? "image/png" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A small PNG of one colour (hex RGB). */
    private static byte[] png(String colour) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, Integer.parseInt(colour, 16));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The themes list (ThemesPreview), also the wallpapers' list: each theme with its average colour, and the one section that lists them. */
    private static String themesPreview() {
        JsonArray themes = new JsonArray();
        JsonArray ids = new JsonArray();
        for (String[] theme : THEMES) {
            JsonObject cover = new JsonObject();
            cover.addProperty("type", "image");
            cover.addProperty("source", "");
            JsonObject item = new JsonObject();
            item.addProperty("theme_uid", theme[0]);
            item.addProperty("name", theme[1]);
            item.addProperty("average_color", "#" + theme[2]);
            item.addProperty("is_available_for_free", true);
            item.add("cover", cover);
            themes.add(item);
            ids.add(theme[0]);
        }
        JsonObject section = new JsonObject();
        section.addProperty("section_id", "popular");
        section.addProperty("name", "Popular");
        section.add("theme_ids", ids);
        JsonArray sections = new JsonArray();
        sections.add(section);
        JsonObject preview = new JsonObject();
        preview.add("themes", themes);
        preview.add("theme_sections", sections);
        return preview.toString();
    }

    /**
     * A theme's detail (the address of its package) and its package: a zip of its theme.json (ThemeDetail's keys: the
     * default theme's font and white text) and its picture, main.png.
     */
    private void theme(HttpExchange exchange, String path, String[] theme) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (path.endsWith(".zip")) {
            JsonObject detail = new JsonObject();
            detail.addProperty("id", theme[0]);
            detail.addProperty("name", theme[1]);
            detail.addProperty("font", "Onest-SemiBold");
            detail.addProperty("font_file", "Onest-SemiBold.ttf");
            detail.addProperty("text_color", "#FFFFFFFF");
            detail.addProperty("text_shadow_color", "#3C3837FF");
            detail.addProperty("text_size", 0);
            detail.addProperty("alignment", "center");
            detail.addProperty("capitalization", "capitalized");
            detail.addProperty("background_type", "image");
            detail.addProperty("created_at", "");
            detail.addProperty("audio_included", false);
            detail.addProperty("is_available_for_free", true);
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("theme.json"));
                zip.write(detail.toString().getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("main.png"));
                zip.write(png(theme[2]));
            }
        } else {
            bytes.write(("{\"url\":\"" + baseUrl() + "themes/" + theme[0] + ".zip\"}").getBytes(StandardCharsets.UTF_8));
        }
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private synchronized String backup(String method, String request) {
        if (method.equals("POST")) backup = request;
        return method.equals("POST") ? "{}" : backup;
    }

    /** The assistant's answer to a chat message (ChatChatRequest): guidance that takes up what the user wrote. */
    private static String chatReply(String request) {
        String input = JsonParser.parseString(request).getAsJsonObject().get("user_input").getAsString();
        JsonObject reply = new JsonObject();
        reply.addProperty("response", "You wrote: " + input + ". Take one small step with it today.");
        reply.addProperty("response_type", "guidance");
        reply.add("options", new JsonArray());
        return reply.toString();
    }

    /** Runs the server until stopped: `java -cp target/classes backend.BackendServer [port]`. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8790).start();
        System.out.println("backend stand-in at " + server.baseUrl());
    }
}
