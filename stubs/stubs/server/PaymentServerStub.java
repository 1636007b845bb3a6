/*
 * Stand-in for the app's payment server, which can't be had here. An in-memory HTTP server on
 * 127.0.0.1 that answers the paths both API clients of the app call (com.sytanix.mpos.c.MposApi and
 * core.data.MainRepository over Np.service.ApiService) from the state it keeps: cashiers seeded from
 * /stubs/server/cashiers.json, sessions and tokens, transactions, receipts, reversals, support tickets
 * and uploads. The customer's side of a payment (M-Pesa push, mVisa QR, till) is played by Java
 * methods; the other public methods let a test set up and inspect the state.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class PaymentServerStub {
    public static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // Texts the app compares answers with (its string resources); set them to match the build.
    public String approvedCode = "APPROVED", partialCode = "PARTIAL", declinedCode = "DECLINED", reversedCode = "REVERSED";
    public String mpesaSuccessCode = "0", mpesaFailedCode = "1", mpesaPendingCode = "PENDING", paidStatus = "paid";
    // FCM data keys of the M-Pesa result push (texts of R.string.S558, S537 lower-cased, and ids 0x7f13001e/3a/135).
    public String pushTypeKey = "S558", pushTypeValue = "s537", pushStatusKey = "description", pushAmountKey = "amount", pushTxnKey = "currency";
    // Map keys of the login answer's lists (texts of R.string.name, name_, version_, url_, priority1-3, bin, expiry).
    public String kName = "name", kName_ = "name_", kVersion = "version_", kUrl = "url_";
    public String kP1 = "priority1", kP2 = "priority2", kP3 = "priority3", kBin = "bin", kExpiry = "expiry";
    // Preference key parts the app reads the M-Pesa host under (texts of R.string.mpesaEndpoint, mpesaType).
    public String mpesaEndpoint = "mpesa", mpesaType = "stk";

    public static final class Cashier {
        public String phone, pin, country, currency, name, location, merchant, mpesaTill, mvisaId, MCC, logourl, usd, restaurant;
        public int id, refRequired, mpesake, rp;
        public List<Map<String, String>> campaigns = new ArrayList<>(); // bin, expiry, percent
    }

    public static final class Txn {
        public String id, date, currency, account = "", method, status, cashier, reference, device, code, authCode, receipt, bin, details;
        public double amount;
    }

    public record Session(String token, String phone, String device) {}
    public record Receipt(String txnId, String contact, String type, String optional) {}
    public record Ticket(String id, String cashier, String reason, String date) {}
    public record Reversal(String txnId, String amount, String cashier, String date) {}
    public record Push(String to, Map<String, String> data) {}
    public record Upload(String path, Map<String, String> fields, String fileName, int size) {}
    public static final class TillPayment { public String till, phone, code; public double amount; public boolean claimed; }
    record TerminalFile(String name, String version, String fileName, byte[] bytes) {}

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Cashier> cashiers = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Txn> txns = new LinkedHashMap<>();
    private final List<Receipt> receipts = new ArrayList<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final List<Reversal> reversals = new ArrayList<>();
    private final List<Push> pushes = new ArrayList<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final List<TillPayment> tillPayments = new ArrayList<>();
    private final Map<String, TerminalFile> files = new LinkedHashMap<>();
    private final Map<String, String> rkiData = new LinkedHashMap<>();
    private String cardDecision; // null: approvedCode
    private int seq;
    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;

    public PaymentServerStub() { this(0); }

    public PaymentServerStub(int port) {
        requestedPort = port;
        try (InputStream in = PaymentServerStub.class.getResourceAsStream("/stubs/server/cashiers.json")) {
            if (in == null) throw new IllegalStateException("/stubs/server/cashiers.json not on the class path");
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
            if (seed.has("mpesaRoute")) {
                JsonObject r = seed.getAsJsonObject("mpesaRoute");
                mpesaEndpoint = r.get("endpoint").getAsString();
                mpesaType = r.get("type").getAsString();
            }
            for (JsonElement e : seed.getAsJsonArray("cashiers")) addCashier(gson.fromJson(e, Cashier.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- server life cycle ----

    public PaymentServerStub start() { return start(requestedPort); }

    public synchronized PaymentServerStub start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    /** The `d` entry of the login answer: URLprod "http://127.0.0.1:PORT/" with "http://" replaced by priority3 + "." stays on this server. */
    public synchronized Map<String, String> mpesaRoute() {
        Map<String, String> d = new LinkedHashMap<>();
        d.put(kP1, mpesaEndpoint.toLowerCase(Locale.ROOT));
        d.put(kP2, mpesaType.toLowerCase(Locale.ROOT));
        d.put(kP3, baseUrl() + "mpesa");
        return d;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            InputStream in = ex.getRequestBody();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
            byte[] body = in.readAllBytes();
            byte[] out;
            String type = "application/json; charset=utf-8";
            int code = 200;
            try {
                Map<String, String> f = new LinkedHashMap<>();
                form(ex.getRequestURI().getRawQuery(), f);
                String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                byte[] file = null;
                if (ct.startsWith("multipart/")) file = multipart(ct, body, f);
                else form(new String(body, UTF_8), f);
                Object answer;
                synchronized (this) {
                    if (path.startsWith("/files/")) {
                        TerminalFile tf = files.get(path.substring(7));
                        answer = tf == null ? null : tf.bytes();
                    } else answer = route(path, f, file);
                }
                if (answer == null) { code = 404; out = "{}".getBytes(UTF_8); }
                else if (answer instanceof byte[] b) { out = b; type = "application/octet-stream"; }
                else out = gson.toJson(answer).getBytes(UTF_8);
            } catch (RuntimeException e) {
                code = 500;
                out = gson.toJson(m("status", false, "error", String.valueOf(e))).getBytes(UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        }
    }

    private Object route(String p, Map<String, String> f, byte[] file) {
        if (faults.remove(p)) throw new IllegalStateException("server fault at " + p);
        return switch (p) {
            case "/service/connect" -> connect(f);
            case "/service/LoginStatus" -> {
                Session s = session(f.get("token"));
                yield s == null ? m("authenticated", false, "error", "Your session has expired. Please log in again.") : loginAnswer(s);
            }
            case "/service/resetpin" -> resetPin(session(f.get("token")), f.containsKey("newP") ? f.get("newP") : f.get("newp"));
            case "/service/TxnInit" -> {
                Session s = session(f.get("token"));
                yield s == null ? m("authenticated", false) : m("authenticated", true, "txnId", newTxn(s, "CARD", f.get("c"), 0, "", "initiated").id);
            }
            case "/service/Authorize" -> authorize(f);
            case "/service/TxnComplete" -> {
                Txn t = txns.get(f.get("f"));
                if (t == null) yield m("status", false);
                if ("authorized".equals(t.status)) { t.amount = num(f.get("a"), t.amount); t.status = "success"; }
                yield m("status", true, "data", txnData(t));
            }
            case "/service/AuthReverse" -> {
                Txn t = txns.get(f.get("d"));
                if (t == null) yield m("authenticated", false);
                if ("authorized".equals(t.status) || "success".equals(t.status)) { t.status = "auth_reversed"; t.code = reversedCode; }
                yield m("authenticated", true, "data", txnData(t));
            }
            case "/service/TxnStatus" -> {
                Txn t = txns.get(f.get("a"));
                yield t == null ? m("status", false) : m("status", true, "data", t.code == null ? null : txnData(t));
            }
            case "/service/Campaign" -> campaign(f);
            case "/service/signature" -> {
                uploads.add(new Upload(p, f, f.get("signaturefile"), file == null ? 0 : file.length));
                yield m("authenticated", txns.containsKey(f.get("token")), "data", "Signature received");
            }
            case "/service/MPILog" -> {
                uploads.add(new Upload(p, f, f.get("mpilogfile"), file == null ? 0 : file.length));
                Session s = session(f.get("token"));
                yield m("authenticated", s != null, "data", s == null ? "Session expired" : "Log received");
            }
            case "/service/ServerRKI" -> {
                uploads.add(new Upload(p, f, null, 0));
                Session s = session(f.get("token"));
                String keys = rkiData.get(f.get("tsn"));
                yield s == null || keys == null ? m("status", false, "data", s == null ? "Session expired" : "No keys for terminal " + f.get("tsn"))
                        : m("status", true, "data", keys);
            }
            case "/service/TxnReceiptMessage" -> receipt(f.get("txnId"), f.get("optional"));
            case "/service/p2mInit" -> {
                Session s = session(f.get("token"));
                if (s == null) yield m("authenticated", false, "connected", false);
                if (blank(cashiers.get(s.phone()).mvisaId)) yield m("authenticated", false, "connected", true);
                yield m("authenticated", true, "connected", true, "txnId", newTxn(s, "MVISA", f.get("c"), 0, "", "pending").id);
            }
            case "/service/MvisaTxnStatus" -> {
                // A QR that no customer has paid yet has no payment status to report.
                Txn t = txns.get(f.get("refId"));
                yield t == null || !"MVISA".equals(t.method) ? m("action", "status", "txnId", f.get("refId"))
                        : m("action", "P2M", "amount", amt(t.amount), "status", "success".equals(t.status) ? paidStatus
                        : "pending".equals(t.status) ? null : t.status, "txnId", t.id);
            }
            case "/reports/datampos/Transactions" -> report(session(f.get("token")), f.get("from"), f.get("to"));
            case "/service/ReverseTxn" -> reverse(session(f.get("b")), txns.get(f.get("a")), f.get("c"));
            case "/service/support" -> {
                Session s = session(f.get("token"));
                Ticket k = new Ticket("TK" + (++seq), s == null ? null : s.phone(), f.get("reason"), now());
                tickets.add(k);
                yield m("status", true, "data", k.id());
            }
            case "/mpesa/TxnInit" -> mpesaInit(f);
            case "/mpesa/TxnStatus" -> {
                Txn t = txns.get(f.get("a"));
                yield t == null ? m("enabled", false) : m("enabled", true, "description", t.id, "code", t.code);
            }
            case "/mpesa/till" -> till(f);
            default -> null;
        };
    }

    // ---- login, sessions, PIN ----

    private Object connect(Map<String, String> f) {
        Cashier c = findCashier(f.get("phone"));
        if (c == null || !c.pin.equals(f.get("pin"))) return m("authenticated", false, "error", "Wrong phone number or PIN.");
        String country = f.get("country");
        if (!blank(country) && !country.equalsIgnoreCase(c.country))
            return m("authenticated", false, "error", "This cashier is not registered in the selected country.");
        Session s = new Session(UUID.randomUUID().toString().replace("-", "").substring(0, 24), c.phone, f.get("deviceid"));
        sessions.put(s.token(), s);
        return loginAnswer(s);
    }

    private Map<String, Object> loginAnswer(Session s) {
        Cashier c = cashiers.get(s.phone());
        Map<String, Object> cashier = m("id", c.id, "name", c.name, "country", c.country, "location", c.location,
                "merchant", c.merchant, "mpesaTill", c.mpesaTill, "mvisaId", c.mvisaId, "MCC", c.MCC, "logourl", c.logourl,
                "usd", c.usd, "restaurant", c.restaurant, "refRequired", c.refRequired, "mpesake", c.mpesake, "rp", c.rp);
        List<Map<String, String>> tv = new ArrayList<>();
        for (TerminalFile t : files.values()) {
            Map<String, String> e = new LinkedHashMap<>();
            e.put(kName, t.name()); e.put(kName_, t.fileName()); e.put(kVersion, t.version()); e.put(kUrl, baseUrl() + "files/" + t.fileName());
            tv.add(e);
        }
        List<Map<String, String>> cs = new ArrayList<>();
        for (Map<String, String> k : c.campaigns) {
            if (k.get("expiry").compareTo(now()) < 0) continue;
            Map<String, String> e = new LinkedHashMap<>();
            e.put(kBin, k.get("bin")); e.put(kExpiry, k.get("expiry"));
            cs.add(e);
        }
        return m("authenticated", true, "data", m("token", s.token(), "cashier", cashier, "terminalversion", tv, "d", List.of(mpesaRoute()), "c", cs));
    }

    /** Finds the session of a token this server issued, or of a JWT whose `iss` is one (read without checking the signature, nested JWTs too). */
    private Session session(String token) {
        for (int i = 0; i < 4 && token != null; i++) {
            Session s = sessions.get(token);
            if (s != null) return s;
            token = claim(token, "iss");
        }
        return null;
    }

    private static String claim(String jwt, String name) {
        String[] parts = jwt.trim().split("\\.");
        if (parts.length < 2) return null;
        try {
            JsonElement v = JsonParser.parseString(new String(java.util.Base64.getUrlDecoder().decode(parts[1]), UTF_8)).getAsJsonObject().get(name);
            return v == null || !v.isJsonPrimitive() ? null : v.getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Object resetPin(Session s, String newPin) {
        if (s == null) return m("status", false, "authenticated", false, "error", "Session expired", "message", "Session expired");
        Cashier c = cashiers.get(s.phone());
        String err = newPin == null || !newPin.matches("\\d{4,8}") ? "The PIN must be 4 to 8 digits."
                : newPin.equals(c.pin) ? "The new PIN must differ from the current one." : null;
        if (err != null) return m("status", false, "authenticated", true, "error", err, "message", err);
        c.pin = newPin;
        c.rp = 0;
        return m("status", true, "authenticated", true, "data", "PIN changed", "message", "PIN changed");
    }

    // ---- payments ----

    private Txn newTxn(Session s, String method, String currency, double amount, String account, String status) {
        Txn t = new Txn();
        t.id = String.format("TX%06d", ++seq);
        t.date = now();
        t.cashier = s.phone();
        t.device = s.device();
        t.method = method;
        t.currency = blank(currency) ? cashiers.get(s.phone()).currency : currency;
        t.amount = amount;
        t.account = account;
        t.status = status;
        txns.put(t.id, t);
        return t;
    }

    private Object authorize(Map<String, String> f) {
        Txn t = txns.get(f.get("e"));
        if (t == null || !"initiated".equals(t.status)) return m("status", false);
        if (!blank(f.get("a"))) t.currency = f.get("a");
        t.details = f.get("d");
        Map<String, String> tags = new LinkedHashMap<>();
        try { byte[] b = HexFormat.of().parseHex(String.valueOf(f.get("b"))); tlv(b, 0, b.length, tags); } catch (IllegalArgumentException ignored) { }
        String amount = tags.get("9F02"), pan = tags.get("5A");
        if (amount != null && amount.matches("\\d+")) t.amount = Long.parseLong(amount) / 100.0;
        if (pan == null && tags.containsKey("57")) pan = tags.get("57").split("[Dd]")[0];
        if (pan != null && pan.length() > 10) t.account = pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
        else if (t.bin != null) t.account = t.bin + "******";
        else if (t.account.isEmpty()) t.account = "card";
        t.code = cardDecision == null ? approvedCode : cardDecision;
        boolean ok = t.code.equals(approvedCode) || t.code.equals(partialCode);
        t.status = ok ? "authorized" : "declined";
        t.authCode = ok ? String.format("%06d", 100000 + (++seq) % 900000) : null;
        t.receipt = String.format("%012d", 400000000000L + seq);
        return m("status", true, "rcpt", t.receipt, "data", txnData(t));
    }

    private Map<String, Object> txnData(Txn t) {
        boolean ok = approvedCode.equals(t.code) || partialCode.equals(t.code);
        return m("code", t.code, "responseCode", ok ? "00" : "05", "amount", amt(t.amount), "authCode", t.authCode,
                "capturedAmount", amt(t.amount), "receiptNumber", t.receipt, "message", ok ? "Approved" : t.status);
    }

    private Object campaign(Map<String, String> f) {
        Txn t = txns.get(f.get("t"));
        if (t == null) return m("status", false, "discount", "0");
        t.bin = f.get("b");
        double pct = 0;
        for (Map<String, String> k : cashiers.get(t.cashier).campaigns)
            if (k.get("bin").equals(t.bin) && k.get("expiry").compareTo(now()) >= 0) pct = num(k.get("percent"), 0);
        return m("status", true, "discount", pct > 0 ? amt(num(f.get("a"), 0) * pct / 100) : "0");
    }

    private Object mpesaInit(Map<String, String> f) {
        Session s = session(f.get("tk"));
        if (s == null) return m("enabled", false, "description", "Session expired");
        Cashier c = cashiers.get(s.phone());
        String phone = digits(f.get("p"));
        double amount = num(f.get("a"), 0);
        if (c.mpesake == 0) return m("enabled", false, "description", "M-Pesa is not enabled for this cashier");
        if (phone.length() < 9 || amount <= 0) return m("enabled", false, "description", "Invalid phone number or amount");
        Txn t = newTxn(s, "MPESA", c.currency, amount, phone, "pending");
        t.reference = f.get("r");
        String aud = claim(String.valueOf(f.get("tk")), "aud");
        if (aud != null) t.device = aud;
        t.code = mpesaPendingCode;
        return m("enabled", true, "description", t.id, "code", t.code);
    }

    private Object till(Map<String, String> f) {
        Session s = session(f.get("tk"));
        if (s == null) return m("status", false, "message", "Session expired");
        Cashier c = cashiers.get(s.phone());
        String a = String.valueOf(f.get("a")), phone = digits(f.get("p"));
        double wanted = num(a, -1);
        TillPayment pay = null;
        for (TillPayment x : tillPayments)
            if (!x.claimed && (c.mpesaTill == null || c.mpesaTill.equals(x.till))
                    && (x.code.equalsIgnoreCase(a) || (wanted > 0 && samePhone(x.phone, phone) && x.amount + 0.005 >= wanted))) { pay = x; break; }
        if (pay == null) return m("status", false, "message", "No matching payment has reached the till yet.");
        pay.claimed = true;
        Txn t = newTxn(s, "MPESA_TILL", c.currency, pay.amount, pay.phone, "success");
        t.reference = f.get("r");
        t.receipt = pay.code;
        return m("status", true, "message", "Payment received", "data",
                m("txnId", t.id, "receipt", pay.code, "amount", amt(pay.amount), "phone", pay.phone, "reference", t.reference, "date", t.date));
    }

    // ---- reports, reversals, receipts ----

    private Object report(Session s, String from, String to) {
        if (s == null) return m("authenticated", false, "error", "Session expired");
        try { LocalDate.parse(from); LocalDate.parse(to); } catch (RuntimeException e) { return m("authenticated", false, "error", "Bad date range"); }
        List<Map<String, Object>> rows = new ArrayList<>();
        txns.values().stream()
                .filter(t -> t.cashier.equals(s.phone()) && ("success".equals(t.status) || "reversed".equals(t.status)))
                .filter(t -> t.date.substring(0, 10).compareTo(from) >= 0 && t.date.substring(0, 10).compareTo(to) <= 0)
                .sorted(Comparator.comparing((Txn t) -> t.date).reversed())
                .forEach(t -> rows.add(m("TxnId", t.id, "TxnDate", t.date, "amount", t.amount, "currency", t.currency,
                        "account", t.account, "payment_method", t.method, "status", t.status)));
        return m("authenticated", true, "data", rows);
    }

    private Object reverse(Session s, Txn t, String amount) {
        if (s == null) return m("status", false, "data", "Session expired");
        if (t == null || !t.cashier.equals(s.phone())) return m("status", false, "data", "Unknown transaction");
        if ("reversed".equals(t.status)) return m("status", false, "data", "Transaction " + t.id + " is already reversed");
        if (!"success".equals(t.status)) return m("status", false, "data", "Only completed transactions can be reversed");
        t.status = "reversed";
        reversals.add(new Reversal(t.id, amount, s.phone(), now()));
        return m("status", true, "data", "Transaction " + t.id + " reversed");
    }

    private Object receipt(String txnId, String optional) {
        Txn t = txnId == null ? null : txns.get(txnId);
        if (t == null) return m("status", false, "data", "Unknown transaction");
        String contact = null, type = null;
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(optional).getAsJsonObject().entrySet()) {
                String v = e.getValue().getAsString();
                if (contact == null && (v.contains("@") || v.matches("\\+?\\d{7,15}"))) contact = v; else type = v;
            }
        } catch (RuntimeException e) {
            contact = optional;
        }
        receipts.add(new Receipt(t.id, contact, type, optional));
        return m("status", true, "data", "Receipt for " + t.id + " sent to " + contact);
    }

    // ---- the customer's side ----

    /** The customer answers the M-Pesa prompt; returns the FCM data map the push to the app's device carries. */
    public synchronized Map<String, String> completeMpesaPush(String txnId, boolean success) {
        Txn t = txns.get(txnId);
        if (t == null || !"MPESA".equals(t.method) || !"pending".equals(t.status)) throw new IllegalStateException("no pending M-Pesa push " + txnId);
        t.status = success ? "success" : "failed";
        t.code = success ? mpesaSuccessCode : mpesaFailedCode;
        if (success) t.receipt = mpesaCode();
        Map<String, String> d = new LinkedHashMap<>();
        d.put(pushTypeKey, pushTypeValue);
        d.put(pushStatusKey, t.code);          // the app broadcasts it as the status
        d.put(pushAmountKey, amt(t.amount));
        d.put(pushTxnKey, t.id);               // the app broadcasts it under the key its StatusReceiver reads as txnId
        pushes.add(new Push(t.device, d));
        return d;
    }

    /** Data map of the last push sent for a transaction, or null. */
    public synchronized Map<String, String> mpesaPushData(String txnId) {
        for (int i = pushes.size() - 1; i >= 0; i--) if (txnId.equals(pushes.get(i).data().get(pushTxnKey))) return pushes.get(i).data();
        return null;
    }

    public synchronized void payMvisa(String txnId, double amount) { payMvisa(txnId, amount, "mVisa"); }

    /** The customer scans the QR and pays; MvisaTxnStatus then answers paid. */
    public synchronized void payMvisa(String txnId, double amount, String payerAccount) {
        Txn t = txns.get(txnId);
        if (t == null || !"MVISA".equals(t.method) || !"pending".equals(t.status)) throw new IllegalStateException("no pending mVisa payment " + txnId);
        t.amount = amount;
        t.account = payerAccount;
        t.status = "success";
    }

    /** The customer pays a till from a phone; returns the M-Pesa receipt code. The till check claims it. */
    public synchronized String payTill(String till, String phone, double amount) {
        TillPayment x = new TillPayment();
        x.till = till; x.phone = digits(phone); x.amount = amount; x.code = mpesaCode();
        tillPayments.add(x);
        return x.code;
    }

    // ---- test-side set-up and look-ups ----

    public synchronized void addCashier(Cashier c) {
        c.phone = digits(c.phone);
        if (c.id == 0) c.id = cashiers.size() + 1;
        if (c.campaigns == null) c.campaigns = new ArrayList<>();
        cashiers.put(c.phone, c);
    }

    /** Adds a transaction of a cashier at a date "yyyy-MM-dd HH:mm:ss"; returns its id. */
    public synchronized String addTransaction(String cashierPhone, String date, double amount, String currency,
                                              String account, String method, String status) {
        Cashier c = findCashier(cashierPhone);
        if (c == null) throw new IllegalArgumentException("unknown cashier " + cashierPhone);
        LocalDateTime.parse(date, TS);
        Txn t = newTxn(new Session("", c.phone, null), method, currency, amount, account, status);
        t.date = date;
        return t.id;
    }

    public synchronized List<Txn> transactions() { return List.copyOf(txns.values()); }
    public synchronized Txn transaction(String id) { return txns.get(id); }
    public synchronized List<Receipt> receipts() { return List.copyOf(receipts); }
    public synchronized List<Ticket> tickets() { return List.copyOf(tickets); }
    public synchronized List<Reversal> reversals() { return List.copyOf(reversals); }
    public synchronized List<Push> pushes() { return List.copyOf(pushes); }
    public synchronized List<Upload> uploads() { return List.copyOf(uploads); }
    public synchronized List<TillPayment> tillPayments() { return List.copyOf(tillPayments); }
    public synchronized List<Session> sessions() { return List.copyOf(sessions.values()); }
    public synchronized Cashier cashier(String phone) { return findCashier(phone); }
    public synchronized String cashierPin(String phone) { Cashier c = findCashier(phone); return c == null ? null : c.pin; }
    public synchronized void expireSessions() { sessions.clear(); }
    /** The next call of this path fails on the server's side (HTTP 500). */
    public synchronized void failNext(String path) { faults.add(path); }
    private final java.util.Set<String> faults = new java.util.HashSet<>();
    /** Decision code the next card authorisations answer with (approvedCode by default). */
    public synchronized void setCardDecision(String code) { cardDecision = code; }
    /** TLV hex the RKI call answers for a terminal serial. */
    public synchronized void setRkiData(String tsn, String hex) { rkiData.put(tsn, hex); }
    /** Terminal software offered in the login answer and served at GET /files/<fileName>. */
    public synchronized void addTerminalFile(String name, String version, String fileName, byte[] bytes) {
        files.put(fileName, new TerminalFile(name, version, fileName, bytes));
    }

    // ---- helpers ----

    private Cashier findCashier(String phone) {
        String p = digits(phone);
        for (Cashier c : cashiers.values()) if (samePhone(c.phone, p)) return c;
        return null;
    }

    private static boolean samePhone(String a, String b) {
        return a.equals(b) || (a.length() >= 9 && b.length() >= 9 && a.substring(a.length() - 9).equals(b.substring(b.length() - 9)));
    }

    private String mpesaCode() {
        String s = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        return "S" + s.substring(0, 9);
    }

    private static String digits(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }
    private static boolean blank(String s) { return s == null || s.isBlank(); }
    private static String now() { return LocalDateTime.now().format(TS); }
    private static String amt(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    private static double num(String s, double dflt) {
        try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static void form(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            f.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    /** Puts text parts into f and a file part's file name under its part name; returns the file's bytes. */
    private static byte[] multipart(String ct, byte[] body, Map<String, String> f) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return null;
        byte[] file = null;
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            if (fn.find()) { f.put(n.group(1), fn.group(1)); file = content.getBytes(ISO_8859_1); }
            else f.put(n.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
        }
        return file;
    }

    /** BER-TLV walk: every tag (hex, upper case) to its value (hex), into constructed ones too. */
    private static void tlv(byte[] b, int from, int to, Map<String, String> out) {
        int i = from;
        while (i < to) {
            if (b[i] == 0 || b[i] == (byte) 0xFF) { i++; continue; }
            int start = i;
            boolean constructed = (b[i] & 0x20) != 0;
            if ((b[i++] & 0x1F) == 0x1F) while (i < to && (b[i++] & 0x80) != 0) { }
            if (i >= to) return;
            String tag = HexFormat.of().withUpperCase().formatHex(b, start, i);
            int len = b[i++] & 0xFF;
            if (len > 0x80) { int n = len & 0x7F; len = 0; while (n-- > 0 && i < to) len = (len << 8) | (b[i++] & 0xFF); }
            else if (len == 0x80) len = 0;
            if (len < 0 || i + len > to) return;
            out.putIfAbsent(tag, HexFormat.of().withUpperCase().formatHex(b, i, i + len));
            if (constructed) tlv(b, i, i + len, out);
            i += len;
        }
    }

    /** Runs the stub until killed: java stubs.server.PaymentServerStub [port]. */
    public static void main(String[] args) throws InterruptedException {
        PaymentServerStub s = new PaymentServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("payment server stub at " + s.baseUrl());
        Thread.currentThread().join();
    }
}
