// A stand-in for the app's own HTTP server (its services/*.php calls), written for the tests and the
// start command. State lives in memory and every answer is computed from it. JDK HttpServer + Gson only.
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
    public static final int ASHA_ID = 1, RAVI_ID = 2;
    public static final String ASHA_EMAIL = "asha@example.com", ASHA_PASSWORD = "asha123", ASHA_CODE = "ASHA100";
    public static final String RAVI_EMAIL = "ravi@example.com", RAVI_PASSWORD = "ravi123", RAVI_CODE = "RAVI200";
    /** Sample task ids: affiliate ad click, IIDERS websites, plain, plain featured (one-time). */
    public static final String TASK_AFFILIATE = "1", TASK_IIDERS = "2", TASK_PLAIN = "3", TASK_FEATURED = "4";

    private static final Pattern PATH = Pattern.compile(".*/services/([A-Za-z0-9_]+)\\.php");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class User {
        int id; String uid, email, password, first, last, code; Integer referredBy;
        String mobile = "", mobileVerified = "0", gender = "", dob = "", state = "", city = "", address = "", pincode = "";
        String accName = "", bank = "", accNo = "", ifsc = "", branch = "", swift = "", paytm = "", paytmVerified = "0", paypal = "";
    }
    record Task(String id, String title, String instructions, String type, String link, String image,
                int clicks, int rate, boolean featured) {}
    record Completion(int user, String task, LocalDateTime at) {}

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final List<Completion> completions = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private final Map<String, Integer> deviceTokens = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Integer> statuses = new HashMap<>();
    private final List<String[]> states = new ArrayList<>();
    private final List<String> adLinks = new ArrayList<>(List.of("https://ads.iiders.example", "https://sponsor.example"));
    private int version = 1;
    private String notification = "";
    private String updateUrl = "https://play.google.com/store/apps/details?id=com.torbelix";
    private String updateMessage = "A new version of the app is available. Please update to continue earning.";
    private String creditMessage = "Credits are added as soon as a task is completed.";
    private String profileUpdateMessage = "Please complete your profile to withdraw your earnings.";

    public AppServer(int port) {
        user(ASHA_ID, "U1001", ASHA_EMAIL, ASHA_PASSWORD, "Asha", "Verma", ASHA_CODE);
        user(RAVI_ID, "U1002", RAVI_EMAIL, RAVI_PASSWORD, "Ravi", "Kumar", RAVI_CODE);
        User asha = users.get(ASHA_ID);
        asha.mobile = "9876543210"; asha.mobileVerified = "1"; asha.gender = "Female"; asha.dob = "1995-4-12";
        asha.state = "3"; asha.city = "Pune"; asha.address = "12 MG Road"; asha.pincode = "411001";
        task(new Task(TASK_AFFILIATE, "Visit Sponsor Offers", "Open the sponsor page and click <b>2</b> different offers.",
                "Affiliate Ad Click", "https://offers.partner.example/today", "images/tasks/affiliate.png", 2, 5, false));
        task(new Task(TASK_IIDERS, "Explore IIDERS Websites", "Browse the IIDERS site and open one of its ads.",
                "IIDERS Websites", "https://ads.iiders.example/home", "images/tasks/iiders.png", 0, 3, false));
        task(new Task(TASK_PLAIN, "Read Today's News", "Read the news page for at least one minute.",
                "Website Visit", "https://news.example/today", "images/tasks/news.png", 0, 2, false));
        task(new Task(TASK_FEATURED, "Join Our Channel", "A one-time task: join the channel and stay on the page.",
                "Website Visit", "https://channel.example/join", "images/tasks/channel.png", 0, 10, true));
        for (String s : new String[]{"Select State", "Delhi", "Karnataka", "Maharashtra", "Tamil Nadu", "West Bengal"})
            states.add(new String[]{String.valueOf(states.size()), s});
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
    }

    private void user(int id, String uid, String email, String password, String first, String last, String code) {
        User u = new User();
        u.id = id; u.uid = uid; u.email = email; u.password = password; u.first = first; u.last = last; u.code = code;
        users.put(id, u);
    }

    private void task(Task t) { tasks.put(t.id(), t); }

    public AppServer start() { server.start(); return this; }
    public void stop() { server.stop(0); }
    public int getPort() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + getPort(); }

    // ---- settings and checks for tests ----
    public synchronized void setVersion(int v) { version = v; }
    public synchronized void setNotification(String text) { notification = text == null ? "" : text; }
    /** Makes later calls to this service answer with this HTTP status and no body; 200 answers normally again. */
    public synchronized void answerStatus(String service, int status) { statuses.put(service, status); }
    /** The OTP last issued for this number (profile mobile or Paytm), or null when none is pending. */
    public synchronized String otpFor(String mobile) { return otps.get(mobile == null ? null : mobile.trim()); }
    public synchronized int credits(int userid) {
        return completions.stream().filter(c -> c.user() == userid).mapToInt(c -> tasks.get(c.task()).rate()).sum();
    }
    public synchronized boolean completed(int userid, String taskId) {
        return completions.stream().anyMatch(c -> c.user() == userid && c.task().equals(taskId));
    }
    /** The services called so far, by name ("login", "dashboard", ...), oldest first. */
    public synchronized List<String> calls() { return new ArrayList<>(calls); }
    /** The user id whose code this user applied, or null. */
    public synchronized Integer referredBy(int userid) { User u = users.get(userid); return u == null ? null : u.referredBy; }
    /** Records a completion at the given server-local time (for earnings by day); false if not possible. */
    public synchronized boolean addCompletion(int userid, String taskId, LocalDateTime at) {
        if (!users.containsKey(userid) || !tasks.containsKey(taskId) || completed(userid, taskId)) return false;
        return completions.add(new Completion(userid, taskId, at));
    }

    // ---- HTTP ----
    private synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Matcher m = PATH.matcher(ex.getRequestURI().getPath());
            Map<String, String> f = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), f);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
            Map<String, Object> answer;
            if (m.matches()) calls.add(m.group(1));
            int status = m.matches() ? statuses.getOrDefault(m.group(1), 200) : 200;
            if (status != 200) {
                ex.sendResponseHeaders(status, -1);
                return;
            }
            try {
                answer = m.matches() ? route(m.group(1), f) : null;
            } catch (RuntimeException e) {
                answer = msg(0, "Server error: " + e);
            }
            byte[] body = (answer == null ? "{\"error\":\"not found\"}" : GSON.toJson(Map.of("jiomoney", answer)))
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> route(String name, Map<String, String> f) {
        switch (name) {
            case "login": return login(f);
            case "states": return states();
            case "dashboard": return dashboard(f, false);
            case "onetimetasks": return dashboard(f, true);
            case "earning": return earning(f);
            case "updaterefer": return updateRefer(f);
            case "completetaskapi": return completeTask(f);
            case "updatebankdetails": return updateBank(f);
            case "getbankdetails": return bankDetails(f);
            case "addpaytmno": return sendPaytmOtp(f, "OTP sent to ");
            case "resendotpforpaytm": return sendPaytmOtp(f, "A new OTP was sent to ");
            case "verifypaytmno": return verifyPaytm(f);
            case "add_paypal_details": return addPaypal(f);
            case "user_detail": return profile(f);
            case "update_profile": return updateProfile(f);
            case "add_mobile_number": return addMobile(f);
            case "verify_mobile_number": return verifyMobile(f);
            default: return null;
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> msg(int status, String message) { return obj("status", status, "message", message); }

    private static String field(Map<String, String> f, String key) { String v = f.get(key); return v == null ? "" : v.trim(); }

    private User user(Map<String, String> f) {
        try { return users.get(Integer.parseInt(field(f, "userid"))); } catch (NumberFormatException e) { return null; }
    }

    private User byEmail(String email) {
        return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private static final Map<String, Object> NO_USER = Collections.unmodifiableMap(msg(0, "Invalid user"));

    private Map<String, Object> login(Map<String, String> f) {
        User u = byEmail(field(f, "email"));
        if (u == null || !u.password.equals(f.get("password"))) return msg(0, "Invalid email or password");
        if (!field(f, "devicetoken").isEmpty()) deviceTokens.put(field(f, "devicetoken"), u.id);
        Map<String, Object> r = msg(1, "Login successful");
        r.put("creditmessage", creditMessage);
        r.put("profileupdatemsg", profileUpdateMessage);
        r.put("result", List.of(obj("userid", u.id, "firstname", u.first, "lastname", u.last,
                "mobileno", u.mobile, "email", u.email, "uid", u.uid)));
        return r;
    }

    private Map<String, Object> states() {
        Map<String, Object> r = msg(1, "States list");
        r.put("result", states.stream().map(s -> obj("id", s[0], "statename", s[1])).toList());
        return r;
    }

    private Map<String, Object> dashboard(Map<String, String> f, boolean featured) {
        User u = user(f);
        if (u == null) return NO_USER;
        Map<String, Object> r = msg(1, featured ? "Featured tasks" : "Dashboard");
        r.put("version", version);
        r.put("updateMessage", updateMessage);
        r.put("updateURL", updateUrl);
        r.put("notification", notification);
        r.put("totalcredits", String.valueOf(credits(u.id)));
        r.put("adslink", adLinks.stream().map(l -> obj("linkurl", l)).toList());
        r.put("result", tasks.values().stream().filter(t -> t.featured() == featured).map(t -> obj(
                "id", t.id(), "title", t.title(), "taskrate", String.valueOf(t.rate()),
                "adlink", adLinks.stream().filter(t.link()::contains).findFirst().orElse(""),
                "pending", completed(u.id, t.id()) ? 0 : 1, "tasktype", t.type(), "link", t.link(),
                "imageurl", t.image(), "instructions", t.instructions(), "noofuniqueclicks", t.clicks())).toList());
        return r;
    }

    private Map<String, Object> earning(Map<String, String> f) {
        User u = user(f);
        if (u == null) return NO_USER;
        LocalDate today = LocalDate.now();
        int[] e = new int[4];
        for (Completion c : completions) {
            if (c.user() != u.id) continue;
            long days = ChronoUnit.DAYS.between(c.at().toLocalDate(), today);
            int rate = tasks.get(c.task()).rate();
            if (days == 0) e[0] += rate;
            if (days == 1) e[1] += rate;
            if (days >= 0 && days < 7) e[2] += rate;
            if (days >= 0 && days < 30) e[3] += rate;
        }
        Map<String, Object> r = msg(1, "Earnings");
        r.put("result", obj("Today Earning", e[0], "Yesterday Earning", e[1], "Last 7 Days Earning", e[2],
                "Last 30 Days Earning", e[3]));
        return r;
    }

    private Map<String, Object> updateRefer(Map<String, String> f) {
        Integer id = deviceTokens.get(field(f, "devicetoken"));
        User u = id == null ? null : users.get(id);
        if (u == null) return msg(0, "Please sign in on this device first");
        String code = field(f, "referralcode");
        User referrer = users.values().stream().filter(x -> x.code.equalsIgnoreCase(code)).findFirst().orElse(null);
        if (referrer == null) return msg(0, "Invalid referral code");
        if (referrer == u) return msg(0, "You cannot use your own referral code");
        if (u.referredBy != null) return msg(0, "You have already used a referral code");
        u.referredBy = referrer.id;
        return msg(1, "Referral code applied successfully");
    }

    private Map<String, Object> completeTask(Map<String, String> f) {
        User u = user(f);
        if (u == null) return NO_USER;
        Task t = tasks.get(field(f, "taskid"));
        if (t == null) return msg(0, "Task not found");
        if (!addCompletion(u.id, t.id(), LocalDateTime.now())) return msg(0, "Task already completed");
        return msg(1, "Task completed, " + t.rate() + " credits added");
    }

    private Map<String, Object> bankDetails(Map<String, String> f) {
        User u = user(f);
        return u == null ? NO_USER : bank(u, msg(1, "Payment details"));
    }

    private static Map<String, Object> bank(User u, Map<String, Object> r) {
        r.put("result", obj("accountname", u.accName, "bankname", u.bank, "accountno", u.accNo, "ifsccode", u.ifsc,
                "branch", u.branch, "swift_code", u.swift, "paytmmobileno", u.paytm,
                "ispaytmverified", u.paytmVerified, "paypalemailid", u.paypal));
        return r;
    }

    private Map<String, Object> updateBank(Map<String, String> f) {
        User u = user(f);
        if (u == null) return NO_USER;
        for (String k : new String[]{"accountholdername", "bankname", "accountno", "ifsccode"})
            if (field(f, k).isEmpty()) return msg(0, "Please fill account holder name, bank name, account number and IFSC code");
        u.accName = field(f, "accountholdername"); u.bank = field(f, "bankname"); u.accNo = field(f, "accountno");
        u.ifsc = field(f, "ifsccode"); u.branch = field(f, "branch"); u.swift = field(f, "swiftcode");
        return bank(u, msg(1, "Bank details updated successfully"));
    }

    private String issueOtp(String mobile) {
        String old = otps.get(mobile), code;
        do code = String.valueOf(100000 + random.nextInt(900000)); while (code.equals(old));
        otps.put(mobile, code);
        return code;
    }

    private static boolean validMobile(String m) { return m.matches("\\d{10}"); }

    private Map<String, Object> sendPaytmOtp(Map<String, String> f, String text) {
        if (user(f) == null) return NO_USER;
        String mobile = field(f, "mobileno");
        if (!validMobile(mobile)) return msg(0, "Please enter a valid 10 digit mobile number");
        issueOtp(mobile);
        return msg(1, text + mobile);
    }

    /** Checks the OTP for the number; null when it matches (and is used up), else the refusal. */
    private Map<String, Object> checkOtp(String mobile, String otp) {
        if (!validMobile(mobile)) return msg(0, "Please enter a valid 10 digit mobile number");
        if (otps.get(mobile) == null) return msg(0, "Please request an OTP first");
        if (!otps.get(mobile).equals(otp)) return msg(0, "Invalid OTP");
        otps.remove(mobile);
        return null;
    }

    private Map<String, Object> verifyPaytm(Map<String, String> f) {
        User u = user(f);
        if (u == null) return NO_USER;
        String mobile = field(f, "mobileno");
        Map<String, Object> refusal = checkOtp(mobile, field(f, "otp"));
        if (refusal != null) return refusal;
        u.paytm = mobile; u.paytmVerified = "1";
        return msg(1, "Paytm number verified successfully");
    }

    private Map<String, Object> addPaypal(Map<String, String> f) {
        User u = user(f);
        if (u == null) return NO_USER;
        String id = field(f, "paypalid");
        if (!id.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return msg(0, "Please enter a valid PayPal id");
        u.paypal = id;
        return msg(1, "PayPal id saved successfully");
    }

    private Map<String, Object> profile(Map<String, String> f) {
        User u = user(f);
        if (u == null) return NO_USER;
        Map<String, Object> r = msg(1, "Profile");
        r.put("result", obj("mobileno", u.mobile, "ismobileVerfied", u.mobileVerified, "firstname", u.first,
                "lastname", u.last, "email", u.email, "gender", u.gender, "city", u.city, "address", u.address,
                "pincode", u.pincode, "dob", u.dob, "stateid", u.state, "refferalcode", u.code));
        r.put("settingdata", obj("contestimageurl", "", "gameimageurl", "",
                "referralEarningContent", "Invite your friends with your referral code and earn credits when they join.",
                "referralEarningMessage", "Join me and start earning! Use my referral code " + u.code + " when you sign up."));
        return r;
    }

    private Map<String, Object> updateProfile(Map<String, String> f) {
        User u = user(f);
        if (u == null) return NO_USER;
        String state = null, email = field(f, "email");
        if (f.containsKey("stateid")) {
            String sid = field(f, "stateid");
            state = states.stream().skip(1).filter(s -> s[0].equals(sid) || s[1].equalsIgnoreCase(sid))
                    .map(s -> s[0]).findFirst().orElse(null);
            if (state == null) return msg(0, "Please select state");
        }
        if (f.containsKey("email")) {
            if (!email.contains("@")) return msg(0, "Please enter a valid email address");
            if (byEmail(email) != null && byEmail(email) != u) return msg(0, "This email is already registered");
            u.email = email;
        }
        if (state != null) u.state = state;
        if (f.containsKey("firstname")) u.first = field(f, "firstname");
        if (f.containsKey("lastname")) u.last = field(f, "lastname");
        if (f.containsKey("gender")) u.gender = field(f, "gender");
        if (f.containsKey("dob")) u.dob = field(f, "dob");
        if (f.containsKey("city")) u.city = field(f, "city");
        if (f.containsKey("address")) u.address = field(f, "address");
        if (f.containsKey("pincode")) u.pincode = field(f, "pincode");
        return msg(1, "Profile updated successfully");
    }

    private Map<String, Object> addMobile(Map<String, String> f) {
        User u = user(f);
        if (u == null) return NO_USER;
        String mobile = field(f, "mobileno");
        if (!validMobile(mobile)) return msg(0, "Please enter a valid 10 digit mobile number");
        if (users.values().stream().anyMatch(x -> x != u && x.mobile.equals(mobile) && x.mobileVerified.equals("1")))
            return msg(0, "This mobile number is already registered");
        issueOtp(mobile);
        return msg(1, "OTP sent to " + mobile);
    }

    private Map<String, Object> verifyMobile(Map<String, String> f) {
        User u = user(f);
        if (u == null) return NO_USER;
        String mobile = field(f, "mobileno");
        Map<String, Object> refusal = checkOtp(mobile, field(f, "otp"));
        if (refusal != null) return refusal;
        u.mobile = mobile; u.mobileVerified = "1";
        return msg(1, "Mobile number verified successfully");
    }

    public static void main(String[] args) {
        AppServer s = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("App server stand-in listening on " + s.baseUrl() + " (POST " + s.baseUrl() + "/services/<name>.php)");
        System.out.println("Sample logins: " + ASHA_EMAIL + " / " + ASHA_PASSWORD + " (userid " + ASHA_ID + ", code " + ASHA_CODE
                + "), " + RAVI_EMAIL + " / " + RAVI_PASSWORD + " (userid " + RAVI_ID + ", code " + RAVI_CODE + ")");
    }
}
