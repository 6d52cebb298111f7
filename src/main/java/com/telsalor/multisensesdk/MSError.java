package com.telsalor.multisensesdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Errors class with wrapped exception, getters, and static fields
 */
public class MSError
{
    private Exception mWrappedException = null;
    private MSErrorCode errorCode;


    /**
     * Constructor for an internal error.
     * @param wrappedException The internal error.
     */
    MSError(MSInternalError wrappedException) {
        // The code comes from the internal error instead of defaulting to InternalError.
        MSILogger.e("MSError", "Error created with internal error: ", wrappedException);
        this.errorCode = wrappedException.getErrorCode();
        this.mWrappedException = wrappedException;
    }

    /**
     * Constructor for an exception that happened on device.
     * @param wrappedException The error.
     */
    MSError(Exception wrappedException) {
        MSILogger.e("MSError", "Error created with exception", wrappedException);
        this.mWrappedException = wrappedException;
        // Any other exception maps to InternalError.
        this.errorCode = MSErrorCode.InternalError;
    }

    MSError(Exception wrappedException, MSErrorCode errorCode) {
        MSILogger.e("MSError", "Error created with exception", wrappedException);
        this.mWrappedException = wrappedException;
        this.errorCode = errorCode;
    }

    /**
     * Constructor for an error that happened on the server side.
     * @param errorJSON The json object containing the description of the error.
     */
    MSError(JSONObject errorJSON) {
        MSILogger.e("MSError", "Error created with JSON: " + errorJSON);
        try {
            // Expects an integer "ErrorCode" and a string "Message"; if either is missing, the
            // JSONException itself is wrapped and errorCode stays null.
            int status = errorJSON.getInt("ErrorCode");
            String message = errorJSON.getString("Message");
            this.mWrappedException = new MSServerError(message);
            // An ErrorCode with no matching constant gives null from fromStatus.
            this.errorCode = MSErrorCode.fromStatus(status);
        } catch (JSONException e) {
            e.printStackTrace();
            this.mWrappedException = e;
        }
    }

    /**
     * @return The error description.
     */
    public String toString() {
        // Every constructor sets the wrapped exception, so the message always comes from it.
        return mWrappedException.getMessage();
    }

    public String getMessage() {
        return mWrappedException.getMessage();
    }

    public Exception getWrappedException() {
        return mWrappedException;
    }

    public MSErrorCode getErrorCode() {
        return errorCode;
    }
}
