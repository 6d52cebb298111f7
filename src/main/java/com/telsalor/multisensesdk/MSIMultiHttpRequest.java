/*
 * Joins several requests into one outcome. Each key gets its own listener before start, and start
 * arms the join. Success is reported once, with every response by key, after all keys have
 * answered. After a failure, handleSuccess stops reporting success, and further failures are
 * reported only when not stopping after the first.
 */
package com.telsalor.multisensesdk;

import java.util.ArrayList;
import java.util.HashMap;

class MSIMultiHttpRequest {

    MSIMultiRequestListener mListener;
    boolean mIsActive = false;
    boolean mHadError = false;
    boolean mStopListenerAfterError = false;
    ArrayList<String> mUnfinishedRequests = new ArrayList<String>();
    HashMap<String, String> mResults = new HashMap<String, String>();

    public MSIMultiHttpRequest(MSIMultiRequestListener listener, boolean stopListenerAfterError) {
        mListener = listener;
        mStopListenerAfterError = stopListenerAfterError;
    }

    public synchronized void start() {
        if (mIsActive) throw new IllegalStateException("Cannot call start twice!");
        mIsActive = true;

        // Covers keys that all answered before start, since handleSuccess reports only while
        // active; with no keys, success is immediate.
        if (mUnfinishedRequests.size() == 0) {
            mListener.onSuccess(mResults);
        }
    }

    public MSIIRequestListener requestListener(final String key) {
        if (mIsActive) throw new IllegalStateException("Cannot call requestListener after start was called!");
        // A duplicate key is listed twice and each answer removes one entry, while mResults keeps
        // the last response for that key.
        mUnfinishedRequests.add(key);
        return new MSIIRequestListener() {

            @Override
            public void onSuccess(String json) {
                handleSuccess(json, key);
            }

            @Override
            public void onFailure(MSError error, String json) {
                handleFailure(error, json, key);
            }
        };
    }

    protected synchronized void handleSuccess(String json, String key) {
        mResults.put(key, json);
        mUnfinishedRequests.remove(key);
        // After a failure, later results are still stored but success is not reported.
        if (mHadError) return;

        // With keys a and b, a's answer leaves b unfinished; b's answer then empties the list, and
        // onSuccess gets both.
        if (mUnfinishedRequests.size() <= 0 && mIsActive) {
            mListener.onSuccess(mResults);
        }
    }

    protected synchronized void handleFailure(MSError error, String json, String key) {
        mUnfinishedRequests.remove(key);
        if (mHadError && mStopListenerAfterError) return;

        mHadError = true;
        mListener.onFailure(error, json);
    }
}
