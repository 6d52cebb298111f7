/*
 * Error codes, each bound to the numeric status the server or SDK reports. fromStatus maps a
 * status back to its constant through a map built once when the enum loads; MSError uses it to
 * turn a server "ErrorCode" into an MSErrorCode.
 */
package com.telsalor.multisensesdk;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Map;

public enum MSErrorCode {
    /* Common */
    InternalError(-1000),
    UserUnauthorized(-999),
    EnrollmentMissing(-980),
    LiveSessionNotFound(-981),


    TestNotSupported(-899),
    PermissionError(-898),
    TestError(-897),
    TestRetry(-896),
    EnrollmentError(-895),

    /* Authentication */
    ConnectionError(-99),
    RequestInvalid(-9),

    /* External authentication */
    ExternalDataTimestampError(-880),
    ExternalDataFormatError(-881),
    ExternalDataUIDError(-882),
    ExternalDataEncryptionError(-883),

    /* Registration */
    RegistrationCodeIsWrong(4),
    RegistrationTryExceeded(5),
    RegistrationUserNotFound(6),
    RegistrationInputNotValid(7),
    CreateAccountUserExists(8),
    RegistrationGeneralError(10);


    private final int status;

    MSErrorCode(int status) {
        this.status = status;
    }

    int getStatus() {
        return status;
    }

    /**
     * Maps.uniqueIndex rejects duplicate keys, so two constants sharing a status would make enum
     * initialisation throw; every status must stay unique.
     */
    private static final Map<Integer, MSErrorCode> LOOKUP = Maps.uniqueIndex(Arrays.asList(MSErrorCode.values()), new Function<MSErrorCode, Integer>() {
        @Override
        public Integer apply(MSErrorCode errorCode) {
            return errorCode.getStatus();
        }
    });

    static MSErrorCode fromStatus(int status) {
        // An unknown status gives null: fromStatus(3) returns null because no constant has status
        // 3.
        return LOOKUP.get(status);
    }

}
