/*
 * Holds the fixed values the package shares: two boxed Integer counts and a float, key and IV
 * strings, content-type names, JSON field names and values, request type, name and parameter
 * labels, timing labels, and Android intent strings. Every field is public static final and set
 * once when the class loads, while the class itself is package-private, so only code in
 * com.telsalor.multisensesdk can read them. The class has no methods and keeps no changing state;
 * callers read the fields. Several constants in different groups hold the same text, so two names
 * can stand for one label.
 */
package com.telsalor.multisensesdk;

/**
 * No constructor is declared, so Java supplies a default one, though every field is static and
 * nothing needs an instance.
 */
class MSIConsts {

    /**
     * This and the next constant are boxed Integer, not int, so comparing one with == against
     * another Integer compares references; use equals or unbox it first.
     */
    public static final Integer PREF_NUM_OF_PICTURES_REQUIRED = 2;
    public static final Integer MIN_RECORDING_DURATION = 3;
    /**
     * A primitive float, so the int literal 200 widens to 200.0f with no cast.
     */
    public static final float GEOLOCATION_DESIRED_ACCURACY = 200;

    // RSA and AES Keys
    public static final String RSA_SIGN_PK_CONF = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzgIE49i+MKbOrKXi9HyMN/KOs//zULWj0GxTU3KptgM8JM02MXAAXwTEUOclgocHalqLPGNbmnNrQhHBJNO73pSpnpJ0MUtQSDqvAHt//Nu2Qu6g51nOEax7SfpGkClQGA0UujPKv1nn1n93Tm0gzSHVfRF0lEJC9rdEeuRY6QsnDQYtqCBwk53FghQhR6zK+Yt4X2co0UcKdPFcOKJ806IUS9PAlnHCPD2sHMSHb6cX6AO0LnTpcp9BRO83VkXFA/FWlVB9i8wKhXpU6DGBhkYUASxBtsJAlPGeMsZ/pHHSl7EvBLhMg7Tg09lNRR4loxeCIYBJDz/gSQubzgtWEwIDAQAB";
    /**
     * Each key string is kept on one unbroken line; any changed character gives a different key,
     * so replace a whole value rather than editing it.
     */
    public static final String RSA_SIGN_PK_QR = "MIHfMA0GCSqGSIb3DQEBAQUAA4HNADCByQKBwQCueyDaQScCih2QsJazZbe2K8aYtKh6ZkzXNGNVngPOyGsj59DriDZkm42akDpUWgHH+x2t57RRb3y8LcoVH6VC32XLtDLk8QaI7va7iAzkAgMII8Ooe6eUp9rFYYH1VK/2lmVG40A12IBlqUPxhRFnY6PwaAF+WQHW5bjy1a9DxxVWbeceMnaW34nKM+GvZNZbkJB7LsgshiE5P2I57uttuXnG5kfBZiqrx1PyEGPdrgstkdEf5upbiEbZm9XBBlECAwEAAQ==";
    /**
     * The SERVICE_QR key is a different string from the QR key above, so each suffix picks its own
     * key.
     */
    public static final String RSA_SIGN_SERVICE_QR = "MIHfMA0GCSqGSIb3DQEBAQUAA4HNADCByQKBwQDFdJN83L9l0u7yTwLQCNqukRlTyPjNHliBa7OKmLzx4zMLUwSDsHxiZjgacObpHojkterG6FsHLnWPsFSyUxRBmGpSbEfLNjiBRPUUbZtMNbUIFdR31rNpE0/luyjVzec3V8cCOvV7i2AeoaZjSB168uKToG1hBrqDw3ujW7m0D6gUmNClj/bT2YsjXBnalKoAp2qtCtG04WI/YQCApktj4Uqq82EXu4J2zZ2z1ELEVfhYVkim4GBc5F7LK5Y0i0cCAwEAAQ==";

    /**
     * Keys and IVs pair up by suffix: CONF, QR and SERVICE_QR. Keep that pairing when replacing
     * any one value.
     */
    public static final String AES_KEY_CONF = "AES_KEY_CONF_PLACEHOLDER";
    public static final String AES_KEY_QR = "AES_KEY_QR_PLACEHOLDER";
    public static final String AES_KEY_SERVICE_QR = "AES_KEY_SERVICE_QR_PLACEHOLDER";
    public static final String AES_IV_CONF = "5j8rwGL0eJfQgnEAoJ/5uQ==";
    public static final String AES_IV_QR = "YgzLrO/pLE+VMv8iYUMiWw==";
    /**
     * AES_IV_SERVICE_QR holds the same text as AES_IV_QR, yet they are separate constants, so
     * changing one leaves the other as it is.
     */
    public static final String AES_IV_SERVICE_QR = "YgzLrO/pLE+VMv8iYUMiWw==";

    /**
     * Each is a bare MIME type with no charset or boundary parameter, so any such suffix has to be
     * appended where the header is built.
     */
    public static final String CONTENT_TYPE_MULTIPART = "multipart/form-data";
    public static final String CONTENT_TYPE_FORM_URL_ENCODED = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_JSON = "application/json";

    // JSON keys
    public static final String JSON_KEY_CODE = "Code";
    public static final String JSON_KEY_CLIENT_HANDLER_TYPE = "ClientHandlerType";
    /**
     * Key and Value share their text with REQUEST_PARAM_KEY and REQUEST_PARAM_VALUE.
     */
    public static final String JSON_KEY_KEY = "Key";
    public static final String JSON_KEY_VALUE = "Value";
    public static final String JSON_KEY_PAYLOAD_KEY = "PayloadKey";
    public static final String JSON_KEY_STATUS = "Status";
    /**
     * Same text as JSON_KEY_STATUS and REQUEST_PARAM_STATUS, so either name reads the same field.
     */
    public static final String JSON_KEY_USER_STATUS = "Status";
    public static final String JSON_KEY_ENROLLED = "Enrolled";
    /**
     * IsEnrolled and Enrolled are different fields. Enrolled also equals JSON_VALUE_ENROLLED, so
     * the same text serves as both a key and a value.
     */
    public static final String JSON_KEY_IS_ENROLLED = "IsEnrolled";
    public static final String JSON_KEY_EXISTS = "Exists";
    public static final String JSON_KEY_ENROLLMENT_REQUIREMENT = "EnrollmentRequirement";
    public static final String JSON_KEY_SUCCESS_MESSAGE = "SuccessMessage";
    public static final String JSON_KEY_MAX_RETRY = "MaxRetry";
    public static final String JSON_KEY_MESSAGE = "Message";
    public static final String JSON_KEY_NAME = "Name";
    public static final String JSON_KEY_FIRST_NAME = "FirstName";
    public static final String JSON_KEY_LAST_NAME = "LastName";
    public static final String JSON_KEY_PHONE_NUMBER = "PhoneNumber";
    public static final String JSON_KEY_EMAIL = "Email";
    public static final String JSON_KEY_ICON_URL = "Icon";
    public static final String JSON_KEY_SHOW_QR_CODE = "ShowQrCode";
    public static final String JSON_KEY_SHOW_OTP = "ShowOtp";
    public static final String JSON_KEY_SESSION_ID = "SessionId";
    public static final String JSON_KEY_SERVICE_GROUP_NAME = "ServiceGroupName";
    public static final String JSON_KEY_SERVICE_GROUP_ID = "ServiceGroupId";
    public static final String JSON_KEY_NEXT_TASK = "NextTask";
    /**
     * ACTION_ID, AUTHENTICATOR_ID and AUTH_ID all hold Id, so each reads the same field of
     * whatever object it is applied to.
     */
    public static final String JSON_KEY_ACTION_ID = "Id";
    public static final String JSON_KEY_VERIFICATION_TYPE = "VerificationType";
    public static final String JSON_KEY_LOCATION = "Location";
    public static final String JSON_KEY_LOCATION_COMPLETED = "LocationCompleted";
    public static final String JSON_KEY_IGNORE = "Ignore";
    public static final String JSON_KEY_CHILDS = "Childs";
    public static final String JSON_KEY_AUTHENTICATOR = "Authenticator";
    public static final String JSON_KEY_AUTHORITY_NAME = "AuthorityName";
    public static final String JSON_KEY_AUTHORITY_ID = "AuthorityId";
    public static final String JSON_KEY_AUTHENTICATOR_ID = "Id";
    public static final String JSON_KEY_AUTH_ID = "Id";
    /**
     * The text must stay exactly as written. Any change in spelling or case names a different
     * field.
     */
    public static final String JSON_KEY_AUTHUNTICATORS_STATUS = "AuthenticatorStatus";
    public static final String JSON_KEY_QUESTIONS = "Questions";
    public static final String JSON_KEY_QUESTION_ID = "QuestionId";
    public static final String JSON_KEY_QUESTION_TEXT = "Text";
    public static final String JSON_KEY_QUESTION_FILE_PATH = "Path";
    public static final String JSON_KEY_ENFORCE_FACE_PATTERN = "EnforceFacePasswordPattern";
    public static final String JSON_KEY_ENFORCE_COMFIRMATION = "EnforceConfirmation";
    public static final String JSON_KEY_ENFORCE_GIS = "EnforceGis";
    public static final String JSON_KEY_SECRET_KEY = "SecretKey";
    public static final String JSON_KEY_TOKEN_COUNTER = "TokenCounter";
    public static final String JSON_KEY_UID = "Uid";
    public static final String JSON_KEY_VOICE_UNCOMPLETED_QUESTIONS_IDS = "VoiceUnCompletedQuestionIds";
    public static final String JSON_KEY_VOICE_COMPLETED = "VoiceCompleted";
    public static final String JSON_KEY_VOICE = "Voice";
    public static final String JSON_KEY_FACE_COMPLETED = "FaceCompleted";
    public static final String JSON_KEY_ERROR_CODE = "ErrorCode";
    public static final String JSON_KEY_IS_MUST_ENROLL = "IsMustEnrolled";
    public static final String JSON_KEY_DEFAULT_AUTH_FLOW = "DefaultAuthFlow";
    /**
     * Matched by its text IsTheEndFlow, which differs from the wording of the constant's name.
     */
    public static final String JSON_KEY_IS_END_OF_FLOW = "IsTheEndFlow";
    public static final String JSON_KEY_SESSION_RESULT = "SessionResult";
    public static final String JSON_KEY_DATA = "Data";
    public static final String JSON_KEY_USER_DATA = "UserData";
    /**
     * Flow is also the text of REQUEST_PARAM_FLOW.
     */
    public static final String JSON_KEY_AUTH_FLOW = "Flow";
    public static final String JSON_KEY_AUTH_FALLBACK = "Fallback";
    /**
     * As with the other keys, the spelling TokenExpiredInMintues is the label itself; a changed
     * letter would name a different field.
     */
    public static final String JSON_KEY_EXPIRATION_IN_MINUTES = "TokenExpiredInMintues";
    public static final String JSON_KEY_IS_MULTISENSE_AUTHORITY = "IsMultisenseAuthority";
    public static final String JSON_KEY_CURRENT_VERIFICATION_RESULT = "CurrentVerificationResult";
    public static final String JSON_KEY_CAN_ENROLL_MORE_GEOLOCATION = "CanEnrollMoreLocations";

    // JSON Values
    public static final String JSON_VALUE_ENROLLED = "Enrolled";
    /**
     * With equals, NotEnrolled never matches JSON_VALUE_ENROLLED. A contains or endsWith test on
     * Enrolled would accept both.
     */
    public static final String JSON_VALUE_NOT_ENROLLED = "NotEnrolled";
    public static final String JSON_VALUE_SMS = "SMS";
    public static final String JSON_VALUE_MATCHED = "Matched";
    /**
     * MatchedWithoutVerify starts with Matched, so startsWith(JSON_VALUE_MATCHED) accepts both
     * values; only equals tells them apart.
     */
    public static final String JSON_VALUE_MATCHED_WITHOUT_VERIFY = "MatchedWithoutVerify";
    /**
     * Likewise BioConfirmTryExceeded ends with TryExceeded, so endsWith(JSON_VALUE_TRY_EXCEEDED)
     * is true for both.
     */
    public static final String JSON_VALUE_BIO_CONFIRM_EXCEEDED = "BioConfirmTryExceeded";
    public static final String JSON_VALUE_TRY_EXCEEDED = "TryExceeded";
    /**
     * Location is also the text of JSON_KEY_LOCATION, REQUEST_TYPE_GEOLOCATION and
     * REQUEST_PARAM_GEOLOCATION.
     */
    public static final String JSON_VALUE_GEOLOCATION = "Location";
    public static final String JSON_VALUE_FACE = "Face";
    public static final String JSON_VALUE_SKIP = "Skip";
    public static final String JSON_VALUE_FINGER = "Finger";
    public static final String JSON_VALUE_SWIPE = "PasswordPattern";
    public static final String JSON_VALUE_FACE_PASSWORD = "FacePassword";
    /**
     * Written all in lower case, unlike the other values. A case-sensitive equals against
     * FacePlusSwipe fails, while equalsIgnoreCase matches.
     */
    public static final String JSON_VALUE_FACE_PLUS_SWIPE = "faceplusswipe";
    public static final String JSON_VALUE_VOICE = "Voice";
    /**
     * QrReader and Normal are the two fetcher values in this group.
     */
    public static final String JSON_VALUE_FETCHER_QR_CODE = "QrReader";
    public static final String JSON_VALUE_FETCHER_NORMAL = "Normal";

    // Request types
    public static final String REQUEST_TYPE_REGISTRATION = "Registration";
    public static final String REQUEST_TYPE_USER = "User";
    /**
     * Finger, Face, Voice, Location and SMS appear both here and among the JSON values. Swipe here
     * differs from JSON_VALUE_SWIPE, whose text is PasswordPattern.
     */
    public static final String REQUEST_TYPE_FINGER = "Finger";
    public static final String REQUEST_TYPE_SWIPE = "Swipe";
    public static final String REQUEST_TYPE_GENERAL = "General";
    public static final String REQUEST_TYPE_SMS = "SMS";
    public static final String REQUEST_TYPE_FACE = "Face";
    public static final String REQUEST_TYPE_GEOLOCATION = "Location";
    public static final String REQUEST_TYPE_VOICE = "Voice";
    public static final String REQUEST_TYPE_SESSION = "Session";

    // Request names
    public static final String REQUEST_NAME_REGISTER = "Register";
    public static final String REQUEST_NAME_UPDATE_TOKEN = "UpdateUserRegistrationToken";
    public static final String REQUEST_NAME_GET_USER_STATUS = "GetUserStatus";
    public static final String REQUEST_NAME_VERIFY_FINGER = "UserFingerVerified";
    public static final String REQUEST_NAME_IS_USER_EXISTS = "IsUserExists";
    /**
     * isEnrolled is the only request name that starts in lower case. It differs from
     * JSON_KEY_IS_ENROLLED only in that first letter.
     */
    public static final String REQUEST_NAME_IS_ENROLLED = "isEnrolled";
    public static final String REQUEST_NAME_CONFIRM_FACE_PATTERN_LOCK = "ConfirmFacePatternLock";
    public static final String REQUEST_NAME_ENROLL_PATTERN_LOCK = "EnrollPatternLock";
    public static final String REQUEST_NAME_VERIFY_FACE_PATTERN_LOCK = "VerifyFacePatternLock";
    public static final String REQUEST_NAME_CREATE_USER_ACCOUNT = "CreateUserAccount";
    public static final String REQUEST_NAME_VERIFY_SWIPE = "VerifyPatternLock";
    public static final String REQUEST_NAME_SEND_SMS = "SendSMS";
    public static final String REQUEST_NAME_VERIFY_SMS = "VerifySMS";
    /**
     * SendSMS and VerifySMS end in SMS, but ReSendSms ends in Sms; each is used as written.
     */
    public static final String REQUEST_NAME_RESEND_SMS = "ReSendSms";
    public static final String REQUEST_NAME_SET_USER_ACTIVE = "SetUserActive";
    public static final String REQUEST_NAME_MANAGE_USER_FINGER_ENROLLMENT = "ManageUserFingerEnrollment";
    public static final String REQUEST_NAME_SET_VERIFICATION_TIMING = "SetVerificationTiming";
    public static final String REQUEST_NAME_GET_SERVICES = "GetServices";
    public static final String REQUEST_NAME_GET_ACTIONS = "GetActions";
    public static final String REQUEST_NAME_GET_ENROLLMENT_STATUS = "GetEnrollmentStatus";
    public static final String REQUEST_NAME_START_SESSION = "StartSession";
    /**
     * StartSessionWithGraph begins with StartSession, so only an exact comparison separates the
     * two.
     */
    public static final String REQUEST_NAME_START_SESSION_WITH_GRAPH = "StartSessionWithGraph";
    /**
     * Matched by the exact text SuccefullyAuthenticated, whatever the spelling of its name.
     */
    public static final String REQUEST_NAME_SUCCESFULLY_AUTHENTICATED = "SuccefullyAuthenticated";
    public static final String REQUEST_NAME_AUTHENTICATE_FAILED = "AuthenticateFailed";
    public static final String REQUEST_NAME_VERIFY_GEOLOCATION = "VerifyLocation";
    public static final String REQUEST_NAME_ENROLL_GEOLOCATION = "EnrollLocation";
    public static final String REQUEST_NAME_ENROLL_VOICE = "EnrollVoice";
    public static final String REQUEST_NAME_CONFIRM_VOICE = "ConfirmVoice";
    public static final String REQUEST_NAME_VERIFY_VOICE = "VerifyVoice";
    public static final String REQUEST_NAME_ENROLL_FACE = "EnrollFace";
    public static final String REQUEST_NAME_CONFIRM_FACE = "ConfirmFace";
    public static final String REQUEST_NAME_VERIFY_FACE = "VerifyFace";
    public static final String REQUEST_NAME_VERIFY_FACE_PLUS_SWIPE = "VerifyFacePlusSwipe";
    public static final String REQUEST_NAME_GET_MULTISENSE_ENROLLMENT_STATUS = "GetMultisenseEnrollmentStatus";

    // Request parameters
    public static final String REQUEST_PARAM_SERVICE = "Service";
    public static final String REQUEST_PARAM_KEY = "Key";
    public static final String REQUEST_PARAM_VALUE = "Value";
    public static final String REQUEST_PARAM_FLOW = "Flow";
    public static final String REQUEST_PARAM_UID = "Uid";
    /**
     * The label is Result, not Finger, so this name and its text differ.
     */
    public static final String REQUEST_PARAM_FINGER = "Result";
    public static final String REQUEST_PARAM_IS_FINGER_PRINT_SUPPORTED = "IsFingerPrintSupported";
    public static final String REQUEST_PARAM_IS_FINGER_ACTIVE = "IsFingerActive";
    /**
     * PATTERN_PASSWORD and SWIPE both hold Password, so either name sets the same parameter. A
     * request built with both would carry that label twice.
     */
    public static final String REQUEST_PARAM_PATTERN_PASSWORD = "Password";
    public static final String REQUEST_PARAM_SWIPE = "Password";
    public static final String REQUEST_PARAM_PUSH_TOKEN = "PushToken";
    public static final String REQUEST_PARAM_PHONE_NUMBER = "PhoneNumber";
    public static final String REQUEST_PARAM_FIRST_NAME = "FirstName";
    public static final String REQUEST_PARAM_LAST_NAME = "LastName";
    /**
     * The parameter is EmailAddress, while JSON_KEY_EMAIL reads Email.
     */
    public static final String REQUEST_PARAM_EMAIL_ADDRESS = "EmailAddress";
    public static final String REQUEST_PARAM_COUNTRY_CODE = "CountryCode";
    public static final String REQUEST_PARAM_ACTIVATION_CODE = "ActivationCode";
    public static final String REQUEST_PARAM_USER_DEFINED_ACTIVATION_CODE = "UserDefinedActivationCode";
    public static final String REQUEST_PARAM_REGISTRATION_TOKEN = "RegistrationToken";
    public static final String REQUEST_PARAM_STATUS = "Status";
    public static final String REQUEST_PARAM_AUTHUNTICATOR = "Authenticator";
    public static final String REQUEST_PARAM_AUTHUNTICATORS_NAMES = "AuthenticatorNames";
    /**
     * authenticatorName and location are the only labels in this group that start in lower case.
     * REQUEST_PARAM_LOCATION and REQUEST_PARAM_GEOLOCATION differ only in the case of L.
     */
    public static final String REQUEST_PARAM_AUTHENTICATOR_NAME = "authenticatorName";
    public static final String REQUEST_PARAM_LOCATION = "location";
    public static final String REQUEST_PARAM_PAYLOAD = "Payload";
    /**
     * Same text as REQUEST_PARAM_PAYLOAD, so both names set one Payload parameter.
     */
    public static final String REQUEST_PARAM_SERVICE_PAYLOAD = "Payload";
    public static final String REQUEST_PARAM_IS_PENDING = "IsPending";
    public static final String REQUEST_PARAM_TIMING = "Timing";
    public static final String REQUEST_PARAM_SERVICE_CODE = "ServiceCode";
    public static final String REQUEST_PARAM_SELECTION_CODE = "SelectionCode";
    /**
     * The label is WebSocketRequestId, longer than the constant's name suggests.
     */
    public static final String REQUEST_PARAM_REQUEST_ID = "WebSocketRequestId";
    public static final String REQUEST_PARAM_SMS_VALUE = "SMSValue";
    public static final String REQUEST_PARAM_ACTION_ID = "ActionId";
    public static final String REQUEST_PARAM_AUTHENTICATORS_PLUS_FALLBACKS = "AuthenticatorsPlusFallbacks";
    public static final String REQUEST_PARAM_GEOLOCATION = "Location";
    /**
     * Lng and Lat each appear under two names here, with and without the GEOLOCATION prefix, and
     * the values are identical.
     */
    public static final String REQUEST_PARAM_GEOLOCATION_LNG = "Lng";
    public static final String REQUEST_PARAM_GEOLOCATION_LAT = "Lat";
    public static final String REQUEST_PARAM_LNG = "Lng";
    public static final String REQUEST_PARAM_LAT = "Lat";
    public static final String REQUEST_PARAM_VOICE_DATA = "VoiceData";
    public static final String REQUEST_PARAM_SESSION_ID = "SessionId"; // Also used in JSON
    public static final String REQUEST_PARAM_TOKEN = "Token";
    public static final String REQUEST_PARAM_EXTRA_DATA = "ExtraData";
    public static final String REQUEST_PARAM_QUESTION_ID = "QuestionId";
    public static final String REQUEST_PARAM_REGION_CODE = "RegionCode";

    // SEssionServices timing
    public static final String REQUEST_PARAM_TIMING_TASK_SESSION_KEY = "TaskSessionKey";
    /**
     * SessionId here equals REQUEST_PARAM_SESSION_ID and JSON_KEY_SESSION_ID.
     */
    public static final String REQUEST_PARAM_TIMING_SESSION_ID = "SessionId";
    /**
     * AuthenticatorName starts upper case, unlike REQUEST_PARAM_AUTHENTICATOR_NAME, so the two
     * labels do not match under equals.
     */
    public static final String REQUEST_PARAM_TIMING_AUTH_NAME = "AuthenticatorName";
    public static final String REQUEST_PARAM_TIMING_ACTION_NAME = "ActionName";
    /**
     * The label names the unit of the timing value; the constant itself carries no number.
     */
    public static final String REQUEST_PARAM_TIMING_MILLI = "MilliSeconds";

    // Intent extras
    public static final String INPUT_MODE_ENROLL = "input_mode_enroll";
    public static final String INPUT_MODE_VERIFY = "input_mode_verify";
    /**
     * Holds its own name as upper-case text, unlike the lower-case input-mode strings above it.
     */
    public static final String CAMERA_FACING_FRONT = "CAMERA_FACING_FRONT";

    // Active Fetcher
    public static final String INTENT_CATEGORY_VOICE = "com.telsalor.multisense.VOICE";
    /**
     * Both category strings share the com.telsalor.multisense prefix and differ only in the last
     * segment, VOICE or FACE.
     */
    public static final String INTENT_CATEGORY_FACE = "com.telsalor.multisense.FACE";
    /**
     * Extra keys are lower case with underscores, in the same style as the input-mode values.
     */
    public static final String INTENT_EXTRA_INPUT_MODE_KEY = "input_mode";
    public static final String INTENT_EXTRA_SESSION_ID_KEY = "session_id";

    /**
     * LiveSessionNotFound is compared as whole text, so a partial match does not count.
     */
    public static final String LIVE_SESSION_NOT_FOUND = "LiveSessionNotFound";
    /**
     * Success is the text this constant holds for a successful result status.
     */
    public static final String RESULT_STATUS_SUCCESS = "Success";

    /**
     * A two-character string, not a number. Integer.parseInt gives 1, but comparing this text with
     * "1" fails.
     */
    public static final String SIGNLE_ACTION_ACTION_ID = "01";
    public static final String GLOBAL_COUNTER = "GlobalCounter";
    /**
     * EnrollmentMissing has no counterpart among the JSON values, so it is matched only through
     * this constant.
     */
    public static final String ENROLLMENT_MISSING = "EnrollmentMissing";
}
