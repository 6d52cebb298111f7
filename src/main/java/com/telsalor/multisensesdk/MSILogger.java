package com.telsalor.multisensesdk;

import android.util.Log;

/**
 * Wraps android.util.Log behind one switch. It is off by default, so nothing is written until
 * setEnable(true) is called.
 */
class MSILogger {

    /**
     * Static, so a single switch covers every caller in the process.
     */
    private static boolean mIsEnabled = false;

    /**
     * Takes effect for all later calls from any class and any thread that sees the write.
     */
    public static void setEnable(boolean active) {
        mIsEnabled = active;
    }

    /* NOTE: NEVER LOG SENSIBLE INFORMATION WITH ANY MODIFIER OF LOGCAT!!!
     * JUST IMAGINE THE SINGLE APPLICATION USES MULTISENSE AND LOGS EVERYTHING THAT IS PASSED IN TO SDK
     * YOUR APPLICATION CODE WOULD BE EFFECTIVELY BROKEN*/


    /*** Send a {@link Log#VERBOSE} log message.
     @param tag Used to identify the source of a log message.  It usually identifies
     the class or activity where the log call occurs.
     @param msg The message you would like logged.
     */
    public static int v(String tag, String msg) {
        // While disabled every method returns -1 instead of the byte count from Log, so callers
        // can tell that nothing was written.
        return (mIsEnabled) ? Log.v(tag, msg) : -1;
    }

    /*** Send a {@link Log#VERBOSE} log message and log the exception.
     @param tag Used to identify the source of a log message.  It usually identifies
     the class or activity where the log call occurs.
     @param msg The message you would like logged.
     @param tr An exception to log
     */
    public static int v(String tag, String msg, Throwable tr) {
        // The Throwable overloads are gated by the same switch, so exceptions are dropped too
        // while disabled.
        return (mIsEnabled) ? Log.v(tag, msg, tr) : -1;
    }

    /*** Send a {@link Log#DEBUG} log message.
     @param tag Used to identify the source of a log message.  It usually identifies
     the class or activity where the log call occurs.
     @param msg The message you would like logged.
     */
    public static int d(String tag, String msg) {
        return (mIsEnabled) ? Log.d(tag, msg) : -1;
    }

    /*** Send a {@link Log#DEBUG} log message and log the exception.
     @param tag Used to identify the source of a log message.  It usually identifies
     the class or activity where the log call occurs.
     @param msg The message you would like logged.
     @param tr An exception to log
     */
    public static int d(String tag, String msg, Throwable tr) {
        return (mIsEnabled) ? Log.d(tag, msg, tr) : -1;
    }

    /*** Send an {@link Log#INFO} log message.
     @param tag Used to identify the source of a log message.  It usually identifies
     the class or activity where the log call occurs.
     @param msg The message you would like logged.
     */
    public static int i(String tag, String msg) {
        return (mIsEnabled) ? Log.i(tag, msg) : -1;
    }
    /*** Send a {@link Log#INFO} log message and log the exception.
     @param tag Used to identify the source of a log message.  It usually identifies
     the class or activity where the log call occurs.
     @param msg The message you would like logged.
     @param tr An exception to log
     */
    public static int i(String tag, String msg, Throwable tr) {
        return (mIsEnabled) ? Log.i(tag, msg, tr) : -1;
    }

    /*** Send a {@link Log#WARN} log message.
     @param tag Used to identify the source of a log message.  It usually identifies
     the class or activity where the log call occurs.
     @param msg The message you would like logged.
     */
    public static int w(String tag, String msg) {
        return (mIsEnabled) ? Log.w(tag, msg) : -1;
    }

    /*** Send a {@link Log#WARN} log message and log the exception.
     @param tag Used to identify the source of a log message.  It usually identifies
     the class or activity where the log call occurs.
     @param msg The message you would like logged.
     @param tr An exception to log
     */
    public static int w(String tag, String msg, Throwable tr) {
        return (mIsEnabled) ? Log.w(tag, msg, tr) : -1;
    }

    /*
     * Send a {@link Log#WARN} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static int w(String tag, Throwable tr) {
        // This overload logs only the Throwable, with no message.
        return (mIsEnabled) ? Log.w(tag, tr) : -1;
    }

    /*** Send an {@link Log#ERROR} log message.
     @param tag Used to identify the source of a log message.  It usually identifies
     the class or activity where the log call occurs.
     @param msg The message you would like logged.
     */
    public static int e(String tag, String msg) {
        return (mIsEnabled) ? Log.e(tag, msg) : -1;
    }

    /*** Send a {@link Log#ERROR} log message and log the exception.
     @param tag Used to identify the source of a log message.  It usually identifies
     the class or activity where the log call occurs.
     @param msg The message you would like logged.
     @param tr An exception to log
     */
    public static int e(String tag, String msg, Throwable tr) {
        return (mIsEnabled) ? Log.e(tag, msg, tr) : -1;
    }

    /*
     * What a Terrible Failure: Report a condition that should never happen.
     * The error will always be logged at level ASSERT with the call stack.
     * Depending on system configuration, a report may be added to the
     * {@link android.os.DropBoxManager} and/or the process may be terminated
     * immediately with an error dialog.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static int wtf(String tag, String msg) {
        // Also suppressed while disabled, so none of the assert-level effects described above can
        // occur while logging is off.
        return (mIsEnabled) ? Log.wtf(tag, msg) : -1;
    }

    /*** What a Terrible Failure: Report an exception that should never happen.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static int wtf(String tag, Throwable tr) {
        return (mIsEnabled) ? Log.wtf(tag, tr) : -1;
    }

    /*
     * What a Terrible Failure: Report a condition that should never happen.
     * The error will always be logged at level ASSERT with the call stack.
     * Depending on system configuration, a report may be added to the
     * {@link android.os.DropBoxManager} and/or the process may be terminated
     * immediately with an error dialog.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int wtf(String tag, String msg, Throwable tr) {
        return (mIsEnabled) ? Log.wtf(tag, msg, tr) : -1;
    }

    /**
     * Not gated: it only formats the trace into a string and writes nothing, so the result may be
     * empty but is still returned while disabled.
     */
    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * priority takes the Log level constants, from Log.VERBOSE to Log.ASSERT. The call is gated
     * like the others.
     */
    public static int println(int priority, String tag, String msg) {
        return (mIsEnabled) ? Log.println(priority, tag, msg) : -1;
    }
}
