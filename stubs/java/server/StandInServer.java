/*
 * Stand-in for the app's REST server (and the SMS gateway it calls), which cannot be had here.
 * A small HTTP server in the same JVM on a free local port. Its state lives in memory, seeded
 * from the plain data file stubs/server-data.json. start() sets the system properties arzoo.host
 * (read by AppConstants.HOST_NAME) and arzoo.sms.host (read by OtpSender) to its address.
 * OTPs it sends and SMS texts it receives are printed to its log.
 */
package server;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Each request is read by handle and routed under the server's lock, so requests never touch the
 * in-memory maps at the same time. A route answers by returning or throwing a Reply, while JSON
 * and argument errors give 400 and any other exception 500. Token refresh, files, the SMS path and
 * the /api/ login, version and list calls need no token; every other /api/ call needs a bearer
 * token from tokens, and each refresh token works once. Members are kept as sent and reshaped by
 * view on the way out, with the password dropped and the level and completion derived.
 */
public final class StandInServer {

    private static StandInServer running;

    public final String host;
    /** The seed data; tests may change it (for example the app versions). */
    public JSONObject data;
    private final Map<String, JSONObject> members = new LinkedHashMap<>();
    private final Map<String, JSONObject> contacts = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final List<JSONObject> payments = new ArrayList<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    /** When the seed data was loaded: the files made from it carry it as their Last-Modified time. */
    private long loaded;

    private StandInServer() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        host = "http://localhost:" + http.getAddress().getPort();
    }

    /** Starts the server once per class loader and loads the seed data afresh on every call. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            running = new StandInServer();
            System.setProperty("arzoo.host", running.host);
            System.setProperty("arzoo.sms.host", running.host);
        }
        running.reset();
        return running;
    }

    public synchronized void reset() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")), StandardCharsets.UTF_8));
        loaded = System.currentTimeMillis();
        members.clear();
        contacts.clear();
        otps.clear();
        accessTokens.clear();
        refreshTokens.clear();
        payments.clear();
        feedback.clear();
        JSONArray seed = data.getJSONArray("members");
        for (int i = 0; i < seed.length(); i++) {
            members.put(seed.getJSONObject(i).getString("username"), seed.getJSONObject(i));
        }
        seed = data.getJSONArray("contacts");
        for (int i = 0; i < seed.length(); i++) {
            contacts.put(seed.getJSONObject(i).getString("mobile"), seed.getJSONObject(i));
        }
    }

    /** The last OTP sent to a mobile, as a person reads it from the log. */
    public synchronized String otp(String mobile) {
        return otps.get(mobile);
    }

    public synchronized JSONObject member(String username) {
        return members.get(username);
    }

    private static final class Reply extends Exception {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply json(Object value) {
        return new Reply(200, "application/json", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        return errors(status, "{\"message\":" + JSONObject.quote(message) + "}");
    }

    private static Reply error(int status, String field, String message) {
        return errors(status, "{\"field\":" + JSONObject.quote(field) + ",\"message\":" + JSONObject.quote(message) + "}");
    }

    private static Reply errors(int status, String json) {
        String body = "{\"errors\":[" + json + "]}";
        return new Reply(status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(readAll(in), StandardCharsets.UTF_8);
            synchronized (this) {
                reply = route(exchange, body);
            }
        } catch (Reply r) {
            reply = r;
        } catch (JSONException | IllegalArgumentException e) {
            reply = error(400, "Bad request: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, "Server error");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (exchange.getRequestURI().getPath().startsWith("/resources/")) {
            exchange.getResponseHeaders().set("Last-Modified",
                    DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(loaded).atZone(ZoneOffset.UTC)));
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private Reply route(HttpExchange exchange, String body) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if (path.equals("/oauth/access_token") && method.equals("POST")) {
            String username = refreshTokens.remove(form(body).get("refresh_token"));
            if (username == null) throw error(401, "Invalid refresh token");
            return json(tokens(username));
        }
        if (path.startsWith("/resources/")) return resource(path.substring("/resources/".length()));
        if (path.equals("/vendorsms/pushsms.aspx")) {
            System.out.println("[stand-in] SMS to " + query.get("msisdn") + ": " + query.get("msg"));
            return new Reply(200, "text/plain", "Message sent".getBytes(StandardCharsets.UTF_8));
        }
        if (!path.startsWith("/api/")) throw error(404, "Not found");
        String[] p = path.substring("/api/".length()).split("/");
        JSONObject in = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
        String call = method + " " + p[0];

        switch (call) {
            case "POST login": return login(in);
            case "GET application":
                return json(new JSONObject().put("android", new JSONArray()
                        .put(new JSONObject().put("version.required", data.getJSONObject("versions").getInt("required")))
                        .put(new JSONObject().put("version.current", data.getJSONObject("versions").getInt("current")))));
            case "GET master": return json(list(data.getJSONObject("master"), p));
            case "GET reference": return json(list(data.getJSONObject("reference"), p));
            default: break;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String caller = accessTokens.get(authorization == null ? "" : authorization.replaceFirst("^Bearer ", ""));
        if (caller == null) throw error(401, "Unauthorized");

        switch (call) {
            case "GET member": return json(view(findMember(p[1])));
            case "POST member":
                if (p.length == 1) return json(view(saveMember(in)));
                if (p[1].equals("feedback")) return json(saveFeedback(caller, in));
                if (p.length == 3 && p[2].equals("upgrade")) return json(view(upgrade(own(caller, p[1]), in)));
                break;
            case "PUT member":
                // A member changing its own password must give the old one; the master account need not.
                if (caller.equals(p[1]) && !in.optString("password").isEmpty()
                        && !in.optString("oldPassword").equals(findMember(p[1]).optString("password"))) {
                    throw error(422, "Old password is incorrect.");
                }
                return json(view(updateMember(own(caller, p[1]), in)));
            case "POST payment":
                if (in.optString("paymentId").isEmpty()) throw error(422, "Payment id is required");
                payments.add(new JSONObject(in.toString()).put("username", caller));
                return json(view(findMember(caller)));
            case "GET contact": return json(contactView(findContact(p[1])));
            case "POST contact": return json(contactView(saveContact(in)));
            case "PUT contact": return json(contactView(verifyContact(findContact(p[1]), in)));
            case "GET otp":
                if (p.length == 3 && p[2].equals("generate")) {
                    String code = String.format("%04d", random.nextInt(10000));
                    otps.put(p[1], code);
                    System.out.println("[stand-in] OTP for " + p[1] + ": " + code);
                    return json(new JSONObject().put("mobile", p[1]).put("status", "SENT"));
                }
                if (p.length == 3 && p[2].equals("validate")) {
                    checkOtp(p[1], query.get("otp"));
                    return json(new JSONObject().put("mobile", p[1]).put("status", "VALID"));
                }
                break;
            case "GET project":
                if (p[1].equals("list")) return json(new JSONObject().put("data", projectList(query)));
                return json(projectDetail(findProject(p[1])));
            case "POST project":
                if (p.length == 3 && (p[2].equals("subscribe") || p[2].equals("unsubscribe"))) {
                    return json(subscribe(findMember(caller), findProject(p[1]), p[2].equals("subscribe")));
                }
                break;
            case "GET document": return json(new JSONObject().put("items", documents()));
            default: break;
        }
        throw error(404, "Not found");
    }

    private JSONObject tokens(String username) throws Exception {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, username);
        refreshTokens.put(refresh, username);
        return new JSONObject().put("access_token", access).put("refresh_token", refresh)
                .put("token_type", "Bearer");
    }

    private Reply login(JSONObject in) throws Exception {
        String username = in.optString("username");
        String password = in.optString("password");
        JSONObject master = data.getJSONObject("masterAccount");
        JSONObject member = members.get(username);
        boolean ok = username.equals(master.getString("username")) ? password.equals(master.getString("password"))
                : member != null && password.equals(member.optString("password"));
        if (!ok) throw error(401, "Bad credentials");
        return json(tokens(username));
    }

    private static JSONArray list(JSONObject lists, String[] p) throws Exception {
        if (p.length < 2 || !lists.has(p[1])) throw error(404, "No such list");
        return lists.getJSONArray(p[1]);
    }

    // Members

    private JSONObject findMember(String username) throws Exception {
        JSONObject member = members.get(username);
        if (member == null) throw error(404, "Member not found");
        return member;
    }

    /** Only the member itself or the app's master account may change a member. */
    private JSONObject own(String caller, String username) throws Exception {
        JSONObject member = findMember(username);
        if (!caller.equals(username) && !caller.equals(data.getJSONObject("masterAccount").getString("username"))) {
            throw error(403, "You can change only your own membership");
        }
        return member;
    }

    private static void checkPasswords(JSONObject in) throws Exception {
        if (in.has("confirmPassword") && !in.optString("password").equals(in.optString("confirmPassword"))) {
            throw error(422, "Password and confirm password do not match");
        }
    }

    private JSONObject saveMember(JSONObject in) throws Exception {
        String username = in.optString("username", in.optJSONObject("contactDetail") == null ? ""
                : in.getJSONObject("contactDetail").optString("mobile"));
        if (username.isEmpty()) throw error(422, "Mobile no. is required");
        if (members.containsKey(username)) throw error(422, "Member " + username + " already exists");
        if (in.optString("password").isEmpty()) throw error(422, "Password is required");
        checkPasswords(in);
        JSONObject member = new JSONObject(in.toString());
        member.remove("confirmPassword");
        keepDay(member);
        member.put("username", username).put("membershipType", "STANDARD")
                .put("uniqueId", "ARZ" + (1001 + members.size()))
                .put("createdOn", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        members.put(username, member);
        return member;
    }

    /** A date of birth is kept as a day (dd-MM-yyyy): the app sends a timestamp and reads one back (see view). */
    private static void keepDay(JSONObject member) throws Exception {
        String date = member.optString("dateOfBirth");
        if (date.matches("\\d{4}-\\d{2}-\\d{2}T.*")) {
            member.put("dateOfBirth", date.substring(8, 10) + "-" + date.substring(5, 7) + "-" + date.substring(0, 4));
        }
    }

    private static final String[] FIXED = {"username", "uniqueId", "membershipType", "membershipLevel",
            "profileCompletionPercentage", "interestedProjects", "confirmPassword", "oldPassword", "createdOn"};

    private JSONObject updateMember(JSONObject member, JSONObject in) throws Exception {
        checkPasswords(in);
        for (String key : FIXED) in.remove(key);
        keepDay(in);
        if (in.has("password") && in.optString("password").isEmpty()) in.remove("password");
        for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject part = in.optJSONObject(key);
            if (key.equals("contactDetail") && part != null && member.optJSONObject(key) != null) {
                for (Iterator<String> fields = part.keys(); fields.hasNext(); ) {
                    String field = fields.next();
                    member.getJSONObject(key).put(field, part.get(field));
                }
            } else {
                member.put(key, in.get(key));
            }
        }
        return member;
    }

    private JSONObject upgrade(JSONObject member, JSONObject in) throws Exception {
        if (in.has("promo")) {
            JSONArray codes = data.getJSONArray("promoCodes");
            boolean known = false;
            for (int i = 0; i < codes.length(); i++) known |= codes.getString(i).equals(in.optString("promo"));
            if (!known) throw error(422, "Invalid promotion code");
        } else if (payments.stream().noneMatch(payment -> payment.optString("paymentId").equals(in.optString("paymentId"))
                && payment.optString("username").equals(member.optString("username")))) {
            throw error(422, "No payment recorded for " + in.optString("paymentId"));
        }
        return member.put("membershipType", "PREMIUM");
    }

    private JSONObject saveFeedback(String caller, JSONObject in) throws Exception {
        if (in.optString("subject").isEmpty()) throw error(422, "Subject is required");
        if (in.optString("body").isEmpty()) throw error(422, "Feedback is required");
        JSONObject saved = new JSONObject(in.toString()).put("id", feedback.size() + 1).put("username", caller);
        feedback.add(saved);
        return saved;
    }

    private static final String[] PROFILE = {"title", "firstname", "lastname", "dateOfBirth", "gender", "identityType",
            "identityId", "contactDetail.emailAdd", "incomeSlab", "familySize", "downPaymentCapacity", "budget",
            "loanRequired", "interestedLocations", "interestedHouseTypes", "addresses"};

    /** The member as the app reads it: no password, the date of birth as a timestamp, with its interests, level and completion. */
    private JSONObject view(JSONObject member) throws Exception {
        int filled = 0;
        for (String field : PROFILE) {
            Object value = member.opt(field.split("\\.")[0]);
            if (field.contains(".") && value instanceof JSONObject) value = ((JSONObject) value).opt(field.split("\\.")[1]);
            boolean empty = value == null || value == JSONObject.NULL || value.toString().isEmpty()
                    || (value instanceof JSONArray && ((JSONArray) value).length() == 0)
                    || (value instanceof JSONObject && ((JSONObject) value).length() == 0);
            if (!empty) filled++;
        }
        int percentage = filled * 100 / PROFILE.length;
        String username = member.getString("username");
        JSONArray interested = member.optJSONArray("interestedProjects");
        int level = 1 + (percentage >= 50 ? 1 : 0) + (percentage == 100 ? 1 : 0)
                + (member.optString("membershipType").equals("PREMIUM") ? 1 : 0)
                + (interested != null && interested.length() > 0 ? 1 : 0)
                + (feedback.stream().anyMatch(f -> f.optString("username").equals(username)) ? 1 : 0)
                + (payments.stream().anyMatch(f -> f.optString("username").equals(username)) ? 1 : 0);
        JSONObject view = new JSONObject(member.toString());
        view.remove("password");
        String day = view.optString("dateOfBirth");
        if (day.matches("\\d{2}-\\d{2}-\\d{4}")) {
            view.put("dateOfBirth", day.substring(6) + "-" + day.substring(3, 5) + "-" + day.substring(0, 2) + "T00:00:00Z");
        }
        return view.put("interestedProjects", interested == null ? new JSONArray() : interested)
                .put("membershipLevel", String.valueOf(level))
                .put("profileCompletionPercentage", String.valueOf(percentage));
    }

    // Contacts and OTPs

    private JSONObject findContact(String mobile) throws Exception {
        JSONObject contact = contacts.get(mobile);
        if (contact == null) throw error(404, "Contact not found");
        return contact;
    }

    private JSONObject saveContact(JSONObject in) throws Exception {
        String mobile = in.optString("mobile");
        if (mobile.length() != 10) throw error(422, "Enter valid mobile no.");
        if (in.optString("name").isEmpty()) throw error(422, "Name is required");
        if (contacts.containsKey(mobile)) {
            throw error(422, mobile, "[{0}] already exist.");
        }
        JSONObject contact = new JSONObject(in.toString())
                .put("createdOn", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        contacts.put(mobile, contact);
        return contact;
    }

    private void checkOtp(String mobile, String otp) throws Exception {
        if (otp == null || !otp.equals(otps.get(mobile))) throw error(422, "Invalid OTP.");
    }

    private JSONObject verifyContact(JSONObject contact, JSONObject in) throws Exception {
        checkOtp(contact.getString("mobile"), in.optString("otp"));
        otps.remove(contact.getString("mobile"));
        return contact.put("mobileVerified", true);
    }

    private static JSONObject contactView(JSONObject contact) throws Exception {
        JSONObject view = new JSONObject(contact.toString());
        view.remove("password");
        view.remove("promo");
        return view;
    }

    // Projects

    private JSONObject findProject(String id) throws Exception {
        JSONArray projects = data.getJSONArray("projects");
        for (int i = 0; i < projects.length(); i++) {
            if (String.valueOf(projects.getJSONObject(i).get("id")).equals(id)) return projects.getJSONObject(i);
        }
        throw error(404, "Project not found");
    }

    private static final String[] COLUMNS = {"id", "name", "developer", "location", "status"};

    private JSONArray projectList(Map<String, String> query) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray projects = data.getJSONArray("projects");
        for (int i = 0; i < projects.length(); i++) {
            JSONObject project = projects.getJSONObject(i);
            String status = query.get("status");
            if (status != null && !status.isEmpty() && !project.getString("status").equalsIgnoreCase(status)) continue;
            rows.add(new JSONObject().put("id", project.get("id")).put("name", project.getString("name"))
                    .put("developer", project.getString("developer")).put("status", project.getString("status"))
                    .put("location", project.getJSONObject("location").getString("name"))
                    .put("displayImage", image(project, 1)));
        }
        int column = Integer.parseInt(query.getOrDefault("order[0][column]", "0"));
        Comparator<JSONObject> order = Comparator.comparing(row -> String.valueOf(row.opt(COLUMNS[column])),
                String.CASE_INSENSITIVE_ORDER);
        rows.sort("desc".equals(query.get("order[0][dir]")) ? order.reversed() : order);
        return new JSONArray(rows);
    }

    private static String image(JSONObject project, int n) throws Exception {
        return "/resources/projects/" + project.get("id") + "-" + n + ".png";
    }

    private JSONObject projectDetail(JSONObject project) throws Exception {
        JSONObject detail = new JSONObject(project.toString());
        detail.put("developerName", project.getString("developer"));
        JSONArray images = new JSONArray();
        for (int n = 1; n <= project.getInt("images"); n++) images.put(image(project, n));
        return detail.put("images", images);
    }

    private JSONObject subscribe(JSONObject member, JSONObject project, boolean on) throws Exception {
        JSONArray interested = member.optJSONArray("interestedProjects");
        JSONArray kept = new JSONArray();
        for (int i = 0; interested != null && i < interested.length(); i++) {
            if (!String.valueOf(interested.getJSONObject(i).get("id")).equals(String.valueOf(project.get("id")))) {
                kept.put(interested.getJSONObject(i));
            }
        }
        if (on) kept.put(new JSONObject().put("id", project.get("id")));
        member.put("interestedProjects", kept);
        return new JSONObject().put("id", project.get("id")).put("subscribed", on);
    }

    // Documents and files

    private JSONArray documents() throws Exception {
        JSONArray items = new JSONArray();
        JSONArray documents = data.getJSONArray("documents");
        for (int i = 0; i < documents.length(); i++) {
            JSONObject document = documents.getJSONObject(i);
            String path = "documents/" + document.getString("slug") + ".pdf";
            items.put(new JSONObject().put("name", document.getString("name")).put("type", "pdf").put("path", path)
                    .put("url", host + "/resources/" + path)
                    .put("size", String.valueOf(pdf(document.getJSONArray("pages")).length)));
        }
        return items;
    }

    private Reply resource(String path) throws Exception {
        if (path.equals("company-profile.pdf")) return file("application/pdf", pdf(data.getJSONArray("companyProfile")));
        if (path.equals("member-tnc.pdf")) return file("application/pdf", pdf(data.getJSONArray("memberTerms")));
        JSONArray documents = data.getJSONArray("documents");
        for (int i = 0; i < documents.length(); i++) {
            if (path.equals("documents/" + documents.getJSONObject(i).getString("slug") + ".pdf")) {
                return file("application/pdf", pdf(documents.getJSONObject(i).getJSONArray("pages")));
            }
        }
        if (path.matches("projects/\\d+-\\d+\\.png")) return file("image/png", picture(path, "png"));
        if (path.matches("membership-level/[1-7]\\.jpg")) return file("image/jpeg", picture(path, "jpg"));
        throw error(404, "Not found");
    }

    private static Reply file(String type, byte[] bytes) {
        return new Reply(200, type, bytes);
    }

    /** A PDF with one page per entry of pages, each a list of lines. */
    private static byte[] pdf(JSONArray pages) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter.getInstance(document, out);
        document.open();
        for (int i = 0; i < pages.length(); i++) {
            if (i > 0) document.newPage();
            JSONArray lines = pages.getJSONArray(i);
            for (int j = 0; j < lines.length(); j++) document.add(new Paragraph(lines.getString(j)));
        }
        document.close();
        return out.toByteArray();
    }

    /** A plain placeholder picture: one solid colour, picked from its path. */
    private static byte[] picture(String path, String format) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }
}
