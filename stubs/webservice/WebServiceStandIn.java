/* Stand-in for the SDK maker's web service: a plain in-memory HTTPS server on this machine that
 * answers POST /api/{Type}/{Name} as the SDK's callers read it. */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceStandIn {
    /** Turns one authorised call into the reply's Data (a String stays a string, anything else is sent as JSON). */
    public interface Handler {
        Object handle(Call call) throws Failure;
    }

    /** One authorised request. */
    public static class Call {
        public final String type;
        public final String name;
        /** The user whose Uid and secret authorised the call; null for calls made with the app's credentials. */
        public final User user;
        /** Text fields of the body: form fields, JSON members, or multipart text parts. */
        public final Map<String, String> fields;
        /** File parts of a multipart body, by field name. */
        public final Map<String, byte[]> files;

        public Call(String type, String name, User user, Map<String, String> fields, Map<String, byte[]> files) {
            this.type = type;
            this.name = name;
            this.user = user;
            this.fields = fields;
            this.files = files;
        }
    }

    /** A failure reply: Status "Failure" with this ErrorCode and Message. */
    public static class Failure extends Exception {
        public final int errorCode;

        public Failure(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }
    }

    /** A user account and what it has enrolled. */
    public static class User {
        public final String uid;
        public String secret;
        public String activationCode;
        public String password;
        public String firstName;
        public String lastName;
        public String email;
        public String phoneNumber;
        public boolean pending;
        /** The push token from the last login or UpdateUserRegistrationToken. */
        public String pushToken;
        /** The code of the last SMS "sent" (SendSMS). */
        public String smsCode;
        /** Enrolled data by authenticator name, e.g. the pattern's digits under "Swipe". */
        public final Map<String, Object> enrollments = new HashMap<>();

        public User(String uid) {
            this.uid = uid;
        }
    }

    /** Error codes the SDK knows (MSErrorCode). */
    static final int REQUEST_INVALID = -9, CODE_WRONG = 4, USER_NOT_FOUND = 6, INPUT_NOT_VALID = 7, USER_EXISTS = 8;

    /** Users by uid. */
    public final Map<String, User> users = new HashMap<>();
    /** The enrollments (User.enrollments keys) a user needs before GetUserStatus says enrolled. */
    public final List<String> requiredAuthenticators = new ArrayList<>(Arrays.asList("Swipe"));

    private final String appId;
    private final String appKey;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;
    private ExecutorService executor;

    public WebServiceStandIn(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        registerAccountEndpoints();
        SessionEndpoints.register(this);
    }

    /** Answers requests for Type/Name with the handler. */
    public void on(String type, String name, Handler handler) {
        synchronized (handlers) {
            handlers.put(type + "/" + name, handler);
        }
    }

    /** Starts serving HTTPS on localhost; port 0 picks a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/api/", this::exchange);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** TLS with the self-signed localhost certificate (system property webservice.keystore, else stubs/localhost.p12). */
    public static SSLContext sslContext() throws IOException {
        String path = System.getProperty("webservice.keystore", "stubs/localhost.p12");
        try (InputStream in = new FileInputStream(path)) {
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IOException("keystore " + path, e);
        }
    }

    // ---- one request ----

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (!"POST".equals(exchange.getRequestMethod()) || path.length != 4) {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "");
                return;
            }
            String type = path[2], name = path[3];
            String url = "https://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
            String reply;
            synchronized (this) {
                User user = null;
                boolean app = name.equals("Register") || name.equals("ReSendSms") || type.equals("User");
                String id = authorizedId(exchange.getRequestHeaders().getFirst("Authorization"), url, body, app);
                if (id != null && !app) {
                    user = users.get(id);
                    if (user == null) {
                        id = null;
                    }
                }
                if (id == null) {
                    send(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "");
                    return;
                }
                reply = answer(type, name, user, exchange.getRequestHeaders().getFirst("Content-Type"), body);
            }
            send(exchange, HttpURLConnection.HTTP_OK, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "");
        }
    }

    private String answer(String type, String name, User user, String contentType, byte[] body) {
        JSONObject reply = new JSONObject();
        try {
            Handler handler;
            synchronized (handlers) {
                handler = handlers.get(type + "/" + name);
            }
            if (handler == null) {
                throw new Failure(REQUEST_INVALID, "Unknown request " + type + "/" + name);
            }
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseBody(contentType, body, fields, files);
            Object data = handler.handle(new Call(type, name, user, fields, files));
            reply.put("Status", "Success");
            reply.put("Data", data == null ? "" : data instanceof String ? data : JSONObject.wrap(data));
        } catch (Failure failure) {
            try {
                reply.put("Status", "Failure").put("ErrorCode", failure.errorCode)
                        .put("Data", failure instanceof SessionEndpoints.SessionFailure ? JSONObject.wrap(((SessionEndpoints.SessionFailure) failure).data) : "")
                        .put("Message", failure.getMessage());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply.toString();
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // An empty body goes as "Content-Length: 0" (-1 here; 0 would mean chunked).
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The id of an Authorization header (as MSIRequestHelper builds it) that is right for the
     * app's credentials (app) or for the user it names; null if it is not.
     */
    private String authorizedId(String header, String url, byte[] body, boolean app) {
        if (header == null) {
            return null;
        }
        try {
            String id, secret;
            if (header.startsWith("Basic ")) {
                String[] pair = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
                id = pair[0];
                if (pair.length != 2 || !pair[1].equals(secretOf(id, app))) {
                    return null;
                }
                return id;
            }
            if (!header.startsWith("Hmac ")) {
                return null;
            }
            String[] parts = header.substring(5).split(":");
            if (parts.length != 4) {
                return null;
            }
            id = parts[0];
            secret = secretOf(id, app);
            if (secret == null) {
                return null;
            }
            String bodyHash = body.length == 0 ? "" : Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body));
            String signing = id + "POST" + URLEncoder.encode(url, "UTF-8").toLowerCase() + Long.parseLong(parts[3]) + parts[2] + bodyHash;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(signing.getBytes(StandardCharsets.UTF_8)));
            return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), parts[1].getBytes(StandardCharsets.UTF_8)) ? id : null;
        } catch (Exception e) {
            return null;
        }
    }

    private String secretOf(String id, boolean app) {
        if (app) {
            return appId.equals(id) ? appKey : null;
        }
        User user = users.get(id);
        return user == null || user.secret == null || user.secret.isEmpty() ? null : user.secret;
    }

    /** Fills fields and files from a form, JSON or multipart body as MSIBaseHttpRequest writes them. */
    static void parseBody(String contentType, byte[] body, Map<String, String> fields, Map<String, byte[]> files) throws Failure {
        String type = contentType == null ? "" : contentType;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        try {
            if (type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : text.split("&")) {
                    if (!pair.isEmpty()) {
                        String[] kv = pair.split("=", 2);
                        fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    }
                }
            } else if (type.startsWith("application/json") && !text.isEmpty()) {
                JSONObject json = new JSONObject(text);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!json.isNull(key)) {
                        fields.put(key, json.get(key).toString());
                    }
                }
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(type.replaceAll("^.*boundary=\"?([^\";]*)\"?.*$", "$1"), body, fields, files);
            }
        } catch (JSONException | IOException e) {
            throw new Failure(INPUT_NOT_VALID, "Unreadable body: " + e.getMessage());
        }
    }

    private static void parseMultipart(String boundary, byte[] body, Map<String, String> fields, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2; // past the delimiter and its CRLF
            int end = indexOf(body, delimiter, partStart);
            if (end < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd > 0 && headerEnd < end) {
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end - 2));
                String name = headers.replaceAll("(?s)^.*?\\bname=\"([^\"]*)\".*$", "$1");
                if (headers.contains("filename=\"")) {
                    files.put(name, content);
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = end;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- account endpoints (SessionEndpoints registers after these, so its handlers win on a clash) ----

    private String code(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    private User existing(Call call) throws Failure {
        User user = users.get(call.fields.get("Uid"));
        if (user == null) {
            throw new Failure(USER_NOT_FOUND, "User not found");
        }
        return user;
    }

    private void sms(User user, String what, String code) {
        System.out.println("[webservice] SMS to " + user.uid + " (" + user.phoneNumber + "): " + what + " " + code);
    }

    private void registerAccountEndpoints() {
        on("Registration", "Register", call -> {
            User user = existing(call);
            String activation = call.fields.get("ActivationCode"), password = call.fields.get("UserDefinedActivationCode");
            if (isBlank(activation) && isBlank(password)) {
                throw new Failure(INPUT_NOT_VALID, "An activation code or password is needed");
            }
            boolean right = isBlank(password) ? activation.equals(user.activationCode) : password.equals(user.password);
            if (!right) {
                throw new Failure(CODE_WRONG, "The activation code is wrong");
            }
            byte[] secret = new byte[24];
            random.nextBytes(secret);
            user.secret = Base64.getEncoder().encodeToString(secret);
            user.pushToken = call.fields.get("PushToken");
            Map<String, Object> userData = new HashMap<>();
            String[] values = {user.firstName, user.lastName, user.email, user.phoneNumber};
            String[] keys = {"FirstName", "LastName", "Email", "PhoneNumber"};
            for (int i = 0; i < keys.length; i++) {
                if (values[i] != null) {
                    userData.put(keys[i], values[i]);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("SecretKey", user.secret);
            data.put("Uid", user.uid);
            data.put("UserData", userData);
            return data;
        });
        on("Registration", "GetUserStatus", call -> {
            String status = call.user.pending ? "Pending"
                    : call.user.enrollments.keySet().containsAll(requiredAuthenticators) ? "RegisteredAndEnrolled" : "RegisteredButNotEnrolled";
            return map("Status", status);
        });
        on("Registration", "ReSendSms", call -> {
            User user = existing(call);
            user.activationCode = code(6);
            sms(user, "activation code", user.activationCode);
            return "";
        });
        on("Registration", "UpdateUserRegistrationToken", call -> {
            call.user.pushToken = call.fields.get("RegistrationToken");
            return "";
        });
        on("User", "IsUserExists", call -> map("Exists", users.containsKey(call.fields.get("Uid"))));
        on("User", "CreateUserAccount", call -> {
            String uid = call.fields.get("Uid");
            if (isBlank(uid)) {
                throw new Failure(INPUT_NOT_VALID, "Uid is needed");
            }
            if (users.containsKey(uid)) {
                throw new Failure(USER_EXISTS, "The user exists");
            }
            User user = new User(uid);
            user.firstName = call.fields.get("FirstName");
            user.lastName = call.fields.get("LastName");
            user.email = call.fields.get("EmailAddress");
            user.phoneNumber = call.fields.get("PhoneNumber");
            user.password = call.fields.get("UserDefinedActivationCode");
            user.pending = Boolean.parseBoolean(call.fields.get("IsPending"));
            user.activationCode = code(6);
            users.put(uid, user);
            sms(user, "activation code", user.activationCode);
            return "";
        });
        on("User", "SetUserActive", call -> {
            existing(call).pending = false;
            return "";
        });
        on("Finger", "ManageUserFingerEnrollment", call -> {
            if ("Enrolled".equals(call.fields.get("Status"))) {
                call.user.enrollments.put("Finger", "Enrolled");
            } else {
                call.user.enrollments.remove("Finger");
            }
            return "";
        });
        on("Location", "EnrollLocation", call -> {
            String location = call.fields.get("Location");
            if (location == null) {
                throw new Failure(INPUT_NOT_VALID, "Location is needed");
            }
            @SuppressWarnings("unchecked")
            List<String> locations = (List<String>) call.user.enrollments.computeIfAbsent("Location", k -> new ArrayList<String>());
            locations.add(location);
            return "";
        });
        on("SMS", "SendSMS", call -> {
            call.user.smsCode = code(6);
            sms(call.user, "code for session " + call.fields.get("SessionId"), call.user.smsCode);
            return "";
        });
    }

    private static boolean isBlank(String text) {
        return text == null || text.isEmpty();
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /** Serves standalone: args port (0 picks one) and appId:appKey. */
    public static void main(String[] args) throws IOException {
        if (args.length != 2 || !args[1].contains(":")) {
            System.err.println("usage: WebServiceStandIn PORT APPID:APPKEY");
            System.exit(2);
        }
        String[] app = args[1].split(":", 2);
        int port = new WebServiceStandIn(app[0], app[1]).start(Integer.parseInt(args[0]));
        System.out.println("Web service stand-in listening on https://localhost:" + port + "/api/{Type}/{Name}");
    }
}
