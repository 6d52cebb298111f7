/* Part of the stand-in for the SDK maker's web service: enrollment and verification sessions. */
package webservice;

import static webservice.WebServiceStandIn.CODE_WRONG;
import static webservice.WebServiceStandIn.REQUEST_INVALID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import webservice.WebServiceStandIn.Call;
import webservice.WebServiceStandIn.Failure;
import webservice.WebServiceStandIn.User;

/**
 * The app's authenticators, each user's enrollments and the verification sessions. Enrollments
 * are kept in User.enrollments: "Swipe" (the pattern), "Voice" (recordings by question id), "Face"
 * (images); the account endpoints keep "Location" (each Location's JSON text) and "Finger", and
 * SendSMS the code in User.smsCode. A verification walks its steps in order, each an authenticator
 * with its fallbacks; a wrong answer fails with the session's state as Data (the SDK retries the
 * same task), and at the authenticator's MaxRetry the step goes to its next enrolled fallback or the
 * session ends with SessionResult "TryExceeded". Tests reach this through of(service).
 */
public final class SessionEndpoints {
    static final int TRY_EXCEEDED = 5;      // the SDK's RegistrationTryExceeded
    static final int LIVE_SESSION_NOT_FOUND = -981;

    /** An authenticator the app offers, as GetEnrollmentStatus lists it. */
    public static final class Authenticator {
        public final int id;
        public final String name;
        public boolean mustEnroll;
        public boolean multisense;
        public int maxRetry = 3;
        /** For an external authority: its selection code and name. */
        public String authorityId;
        public String authorityName;

        public Authenticator(int id, String name, boolean mustEnroll, boolean multisense) {
            this.id = id;
            this.name = name;
            this.mustEnroll = mustEnroll;
            this.multisense = multisense;
        }
    }

    /** A failure reply that also carries the session's state as its Data. */
    public static final class SessionFailure extends Failure {
        public final Object data;

        SessionFailure(int errorCode, String message, Object data) {
            super(errorCode, message);
            this.data = data;
        }
    }

    private static final class Session {
        final String id = UUID.randomUUID().toString();
        final User user;
        final List<List<String>> steps;
        int step;
        int option;
        int tries;
        int counter = 1;
        boolean ended;
        String result = "InProgress";
        int tokenCounter = -1;
        boolean faceDone;
        boolean patternDone;

        Session(User user, List<List<String>> steps) {
            this.user = user;
            this.steps = steps;
        }
    }

    private static final Map<WebServiceStandIn, SessionEndpoints> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    /** The app's authenticators in the order the service lists them. */
    public final List<Authenticator> authenticators = new ArrayList<>();
    /** The voice questions by id, in order. */
    public final Map<Integer, String> questions = new LinkedHashMap<>();
    /** Services by selection code: steps, each a list of an authenticator name then its fallbacks. */
    public final Map<String, List<List<String>>> services = new HashMap<>();
    /** The last token counter issued to each user (by uid); the next success issues one more. */
    public final Map<String, Integer> tokenCounters = new HashMap<>();
    public String successMessage = "Verified";
    public int tokenMinutes = 5;
    public int maxLocations = 3;
    private final Map<String, Session> sessions = new HashMap<>();

    private SessionEndpoints() {
        authenticators.add(new Authenticator(1, "PasswordPattern", true, true));
        authenticators.add(new Authenticator(2, "Voice", true, true));
        authenticators.add(new Authenticator(3, "Face", false, true));
        authenticators.add(new Authenticator(4, "faceplusswipe", false, true));
        authenticators.add(new Authenticator(5, "Finger", false, true));
        authenticators.add(new Authenticator(6, "Location", false, true));
        authenticators.add(new Authenticator(7, "SMS", false, false));
        questions.put(1, "What is your name?");
        questions.put(2, "Where were you born?");
        services.put("login", Arrays.asList(Arrays.asList("PasswordPattern", "SMS")));
    }

    /** The session endpoints that serve the given service. */
    public static SessionEndpoints of(WebServiceStandIn service) {
        return ALL.get(service);
    }

    static void register(WebServiceStandIn service) {
        SessionEndpoints e = new SessionEndpoints();
        ALL.put(service, e);
        service.on("Registration", "GetEnrollmentStatus", e::enrollmentStatus);
        service.on("Registration", "GetMultisenseEnrollmentStatus", e::multisenseStatus);
        service.on("Swipe", "EnrollPatternLock", e::enrollPattern);
        service.on("Voice", "EnrollVoice", e::enrollVoice);
        service.on("Face", "EnrollFace", e::enrollFace);
        service.on("Session", "StartSession", e::startSession);
        service.on("Session", "StartSessionWithGraph", e::startSessionWithGraph);
        service.on("Swipe", "VerifyPatternLock", c -> e.verify(c, "PasswordPattern", e.patternMatches(c)));
        service.on("Face", "VerifyFacePatternLock", e::verifyFacePlusSwipe);
        service.on("Face", "VerifyFacePlusSwipe", e::verifyFacePlusSwipe);
        service.on("Face", "VerifyFace", c -> e.verify(c, "Face", hasUpload(c, "Image#1")));
        service.on("Voice", "VerifyVoice", e::verifyVoice);
        service.on("Location", "VerifyLocation", e::verifyLocation);
        service.on("Finger", "UserFingerVerified", e::verifyFinger);
        service.on("SMS", "VerifySMS", c -> e.verify(c, "SMS", e.smsMatches(c)));
        service.on("Session", "SuccefullyAuthenticated", c -> e.verify(c, e.currentName(c), !field(c, "Token").isEmpty()));
        service.on("Session", "AuthenticateFailed", c -> e.verify(c, e.currentName(c), false));
    }

    // region enrollment

    private synchronized Object enrollmentStatus(Call call) {
        List<Object> status = new ArrayList<>();
        for (Authenticator a : authenticators) {
            Map<String, Object> key = new LinkedHashMap<>();
            key.put("Id", a.id);
            key.put("Name", a.name);
            key.put("IsMustEnrolled", a.mustEnroll);
            key.put("IsMultisenseAuthority", a.multisense);
            key.put("MaxRetry", a.maxRetry);
            if (a.authorityId != null) {
                key.put("AuthorityId", a.authorityId);
                key.put("AuthorityName", a.authorityName);
            }
            status.add(pair(key, isEnrolled(call.user, a.name, true) ? "Enrolled" : "NotEnrolled"));
        }
        return Collections.singletonMap("AuthenticatorStatus", status);
    }

    private synchronized Object multisenseStatus(Call call) throws Failure {
        Map<String, Object> reply = new LinkedHashMap<>();
        for (JsonElement requested : array(call, "AuthenticatorNames")) {
            Authenticator a = authenticator(requested.getAsString());
            if (a == null) {
                throw new Failure(REQUEST_INVALID, "Unknown authenticator " + requested.getAsString());
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("Enrolled", isEnrolled(call.user, a.name, true));
            if (a.name.equals("Voice")) {
                Map<?, ?> enrolled = (Map<?, ?>) call.user.enrollments.getOrDefault("Voice", Collections.emptyMap());
                List<Object> list = new ArrayList<>();
                for (Map.Entry<Integer, String> q : questions.entrySet()) {
                    Map<String, Object> value = new LinkedHashMap<>();
                    value.put("QuestionId", q.getKey());
                    value.put("Text", q.getValue());
                    value.put("Enrolled", enrolled.containsKey(q.getKey()));
                    list.add(pair(q.getKey(), value));
                }
                entry.put("Questions", list);
            } else if (a.name.equals("Location")) {
                entry.put("CanEnrollMoreLocations", locations(call.user).size() < maxLocations);
            }
            reply.put(a.name, entry);
        }
        return reply;
    }

    private synchronized Object enrollPattern(Call call) throws Failure {
        String pattern = field(call, "Password");
        if (pattern.isEmpty()) {
            throw new Failure(REQUEST_INVALID, "Empty pattern");
        }
        call.user.enrollments.put("Swipe", pattern);
        return "Enrolled";
    }

    @SuppressWarnings("unchecked")
    private synchronized Object enrollVoice(Call call) throws Failure {
        int questionId = intField(call, "QuestionId");
        if (!questions.containsKey(questionId)) {
            throw new Failure(REQUEST_INVALID, "Unknown question " + questionId);
        }
        if (!hasUpload(call, "VoiceData")) {
            throw new Failure(REQUEST_INVALID, "Empty recording");
        }
        ((Map<Integer, byte[]>) call.user.enrollments.computeIfAbsent("Voice", k -> new HashMap<Integer, byte[]>()))
                .put(questionId, call.files.get("VoiceData"));
        return "Enrolled";
    }

    private synchronized Object enrollFace(Call call) throws Failure {
        if (!hasUpload(call, "Image#1")) {
            throw new Failure(REQUEST_INVALID, "No face image");
        }
        List<byte[]> images = new ArrayList<>();
        for (int i = 1; hasUpload(call, "Image#" + i); i++) {
            images.add(call.files.get("Image#" + i));
        }
        call.user.enrollments.put("Face", images);
        return "Enrolled";
    }

    // endregion

    // region verification

    private synchronized Object startSession(Call call) throws Failure {
        List<List<String>> steps = new ArrayList<>();
        for (JsonElement item : json(call, "Flow").getAsJsonObject().getAsJsonArray("AuthenticatorsPlusFallbacks")) {
            JsonObject pair = item.getAsJsonObject();
            List<String> names = new ArrayList<>();
            names.add(pair.get("Key").getAsString());
            for (JsonElement fallback : pair.getAsJsonArray("Value")) {
                names.add(fallback.getAsString());
            }
            steps.add(names);
        }
        return begin(call.user, steps);
    }

    private synchronized Object startSessionWithGraph(Call call) throws Failure {
        List<List<String>> steps = services.get(field(call, "SelectionCode"));
        if (steps == null) {
            throw new Failure(REQUEST_INVALID, "Unknown service " + field(call, "SelectionCode"));
        }
        return begin(call.user, steps);
    }

    private Object begin(User user, List<List<String>> steps) {
        List<String> missing = new ArrayList<>();
        for (List<String> names : steps) {
            if (firstEnrolled(user, names, 0) < 0) {
                missing.add(names.get(0));
            }
        }
        if (!missing.isEmpty()) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("SessionResult", "EnrollmentMissing");
            reply.put("EnrollmentRequirement", missing);
            return reply;
        }
        Session s = new Session(user, steps);
        sessions.put(s.id, s);
        enterStep(s, 0);
        return state(s, "None");
    }

    private synchronized Object verify(Call call, String name, boolean right) throws Failure {
        Session s = session(call);
        if (!name.equalsIgnoreCase(current(s))) {
            throw new SessionFailure(REQUEST_INVALID, "The current task is " + current(s), state(s, "None"));
        }
        if (right) {
            nextStep(s);
            return state(s, "Matched");
        }
        return wrong(s);
    }

    private Object verifyFacePlusSwipe(Call call) throws Failure {
        synchronized (this) {
            Session s = session(call);
            boolean face = call.name.equals("VerifyFacePlusSwipe");
            boolean right = face ? hasUpload(call, "Image#1") : patternMatches(call);
            if (!right || !current(s).equalsIgnoreCase("faceplusswipe")) {
                return verify(call, "faceplusswipe", right);
            }
            if (face) {
                s.faceDone = true;
            } else {
                s.patternDone = true;
            }
            if (s.faceDone && s.patternDone) {
                return verify(call, "faceplusswipe", true);
            }
            s.counter++;
            return state(s, "Matched");
        }
    }

    private synchronized Object verifyVoice(Call call) throws Failure {
        Session s = session(call);
        boolean right = hasUpload(call, "VoiceData") && intField(call, "QuestionId") == askedQuestion(s.user);
        return verify(call, "Voice", right);
    }

    private synchronized Object verifyLocation(Call call) throws Failure {
        Session s = session(call);
        double[] at = latLng(field(call, "Location"));
        if (at[0] == 0 && at[1] == 0 && current(s).equals("Location")) {
            // How the SDK skips a geolocation step.
            nextStep(s);
            return state(s, "Skipped");
        }
        boolean right = false;
        for (double[] known : locations(s.user)) {
            right |= Math.abs(known[0] - at[0]) < 0.01 && Math.abs(known[1] - at[1]) < 0.01;
        }
        return verify(call, "Location", right);
    }

    private synchronized Object verifyFinger(Call call) throws Failure {
        String result = field(call, "Result");
        Session s = session(call);
        if (result.equals("TryExceeded") && current(s).equals("Finger")) {
            exceed(s);
            return state(s, "TryExceeded");
        }
        return verify(call, "Finger", result.equals("Matched"));
    }

    private boolean smsMatches(Call call) {
        synchronized (this) {
            return call.user.smsCode != null && call.user.smsCode.equals(field(call, "SMSValue"));
        }
    }

    private boolean patternMatches(Call call) {
        synchronized (this) {
            Object enrolled = call.user.enrollments.get("Swipe");
            return enrolled != null && enrolled.equals(field(call, "Password"));
        }
    }

    private String currentName(Call call) throws Failure {
        synchronized (this) {
            return current(session(call));
        }
    }

    private Object wrong(Session s) throws Failure {
        s.tries++;
        Authenticator a = authenticator(current(s));
        if (s.tries < (a == null ? 3 : a.maxRetry)) {
            throw new SessionFailure(CODE_WRONG, "Wrong answer", state(s, "NotMatched"));
        }
        exceed(s);
        throw new SessionFailure(TRY_EXCEEDED, "Try exceeded", state(s, "TryExceeded"));
    }

    /** Moves to the step's next enrolled fallback, or ends the session when none is left. */
    private void exceed(Session s) {
        int next = firstEnrolled(s.user, s.steps.get(s.step), s.option + 1);
        if (next < 0) {
            s.ended = true;
            s.result = "TryExceeded";
        } else {
            s.option = next;
            s.tries = 0;
        }
        s.counter++;
    }

    private void nextStep(Session s) {
        s.counter++;
        if (s.step + 1 < s.steps.size()) {
            enterStep(s, s.step + 1);
            return;
        }
        s.ended = true;
        s.result = "Matched";
        int counter = tokenCounters.getOrDefault(s.user.uid, 0) + 1;
        tokenCounters.put(s.user.uid, counter);
        s.tokenCounter = counter;
    }

    private void enterStep(Session s, int step) {
        s.step = step;
        s.option = firstEnrolled(s.user, s.steps.get(step), 0);
        s.tries = 0;
        s.faceDone = false;
        s.patternDone = false;
    }

    private Session session(Call call) throws Failure {
        Session s = sessions.get(field(call, "SessionId"));
        if (s == null || s.user != call.user) {
            throw new Failure(LIVE_SESSION_NOT_FOUND, "No such session");
        }
        if (s.ended) {
            throw new SessionFailure(REQUEST_INVALID, "The session has ended", state(s, "None"));
        }
        return s;
    }

    private static String current(Session s) {
        return s.steps.get(s.step).get(s.option);
    }

    private Map<String, Object> state(Session s, String currentResult) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("SessionId", s.id);
        reply.put("SessionResult", s.result);
        reply.put("CurrentVerificationResult", currentResult);
        reply.put("IsTheEndFlow", s.ended);
        reply.put("Ignore", false);
        if (!s.ended) {
            Map<String, Object> authenticator = new LinkedHashMap<>();
            Authenticator a = authenticator(current(s));
            authenticator.put("Id", a == null ? 0 : a.id);
            authenticator.put("Name", current(s));
            authenticator.put("MaxRetry", a == null ? 3 : a.maxRetry);
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("GlobalCounter", s.counter);
            task.put("Authenticator", authenticator);
            if (current(s).equals("Voice")) {
                int question = askedQuestion(s.user);
                task.put("PayloadKey", "{\"QuestionId\":" + question + ",\"Text\":\""
                        + questions.get(question).replace("\"", "\\\"") + "\"}");
            }
            reply.put("NextTask", task);
        }
        reply.put("TokenCounter", s.tokenCounter);
        reply.put("TokenExpiredInMintues", tokenMinutes);
        reply.put("SuccessMessage", s.result.equals("Matched") ? successMessage : "");
        return reply;
    }

    private int askedQuestion(User user) {
        Map<?, ?> enrolled = (Map<?, ?>) user.enrollments.getOrDefault("Voice", Collections.emptyMap());
        for (Integer id : questions.keySet()) {
            if (enrolled.containsKey(id)) {
                return id;
            }
        }
        return -1;
    }

    // endregion

    // region helpers

    private Authenticator authenticator(String name) {
        for (Authenticator a : authenticators) {
            if (a.name.equalsIgnoreCase(name)) {
                return a;
            }
        }
        return null;
    }

    /** Index of the first authenticator from start on that the user can be verified with, or -1. */
    private int firstEnrolled(User user, List<String> names, int start) {
        for (int i = start; i < names.size(); i++) {
            if (isEnrolled(user, names.get(i), false)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the user has enrolled the authenticator; for voice fully (every question) or at all. */
    private boolean isEnrolled(User user, String name, boolean fully) {
        Map<String, Object> e = user.enrollments;
        switch (name.toLowerCase()) {
            case "passwordpattern":
                return e.containsKey("Swipe");
            case "face":
                return e.containsKey("Face");
            case "faceplusswipe":
                return e.containsKey("Face") && e.containsKey("Swipe");
            case "voice":
                Map<?, ?> voice = (Map<?, ?>) e.getOrDefault("Voice", Collections.emptyMap());
                return fully ? voice.keySet().containsAll(questions.keySet()) : !voice.isEmpty();
            case "location":
                return !locations(user).isEmpty();
            case "finger":
                Object finger = e.get("Finger");
                return "Enrolled".equals(finger) || Boolean.TRUE.equals(finger);
            case "sms":
                return true;
            default:
                return e.containsKey(name);
        }
    }

    /** The enrolled locations (EnrollLocation, an account endpoint, keeps each Location's JSON text). */
    private static List<double[]> locations(User user) {
        List<double[]> locations = new ArrayList<>();
        for (Object text : (List<?>) user.enrollments.getOrDefault("Location", Collections.emptyList())) {
            try {
                locations.add(latLng(String.valueOf(text)));
            } catch (Failure unreadable) {
                // not a location
            }
        }
        return locations;
    }

    private static double[] latLng(String text) throws Failure {
        try {
            JsonObject location = JsonParser.parseString(text).getAsJsonObject();
            return new double[]{location.get("Lat").getAsDouble(), location.get("Lng").getAsDouble()};
        } catch (RuntimeException e) {
            throw new Failure(REQUEST_INVALID, "Location needs Lat and Lng");
        }
    }

    private static Map<String, Object> pair(Object key, Object value) {
        Map<String, Object> pair = new LinkedHashMap<>();
        pair.put("Key", key);
        pair.put("Value", value);
        return pair;
    }

    private static String field(Call call, String name) {
        String value = call.fields == null ? null : call.fields.get(name);
        return value == null ? "" : value;
    }

    private static int intField(Call call, String name) throws Failure {
        try {
            return Integer.parseInt(field(call, name).trim());
        } catch (NumberFormatException e) {
            throw new Failure(REQUEST_INVALID, name + " is not a number");
        }
    }

    private static JsonElement json(Call call, String name) throws Failure {
        try {
            return JsonParser.parseString(field(call, name));
        } catch (RuntimeException e) {
            throw new Failure(REQUEST_INVALID, name + " is not JSON");
        }
    }

    private static com.google.gson.JsonArray array(Call call, String name) throws Failure {
        JsonElement element = json(call, name);
        if (!element.isJsonArray()) {
            throw new Failure(REQUEST_INVALID, name + " is not a list");
        }
        return element.getAsJsonArray();
    }

    private static boolean hasUpload(Call call, String name) {
        byte[] file = call.files == null ? null : call.files.get(name);
        return file != null && file.length > 0;
    }

    // endregion
}
