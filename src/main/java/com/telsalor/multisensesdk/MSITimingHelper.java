package com.telsalor.multisensesdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Helper to manage timing events.
 */
class MSITimingHelper {

    static MSITimingHelper instance;

    private String mSessionID = null;

    private ArrayList<Map<String, Object>> mEvents;

    private MSITimingHelper() {

        mEvents = new ArrayList<Map<String, Object>>();
    }

    /**
     * Shared instance
     * @return The shared MSITimingHelper instance
     */
    public static MSITimingHelper sharedInstance() {
        if (instance == null) {
            instance = new MSITimingHelper();
        }
        return instance;
    }

    /**
     * Log the current time with action and data
     * @param actionName The action name
     * @param type The test being timed
     * @param entityID The entityID of what we are timing (app or test)
     */
    public void timeEvent(String actionName, MSBiometricTestType type, String entityID) {
        timeEvent(actionName, type, entityID, new Date());
    }


    public void timeEvent(String actionName, MSBiometricTestType type, String entityID, Date atTime) {

        Map<String , Object> event = new HashMap<String, Object>();
        event.put("SessionId", this.mSessionID);
        event.put("TaskSessionKey", entityID);
        event.put("ActionName", actionName);
        event.put("AuthenticatorName", MSIUtils.testNameFromType(type));
        event.put("MilliSeconds", atTime.getTime());

        mEvents.add(event);
    }

    /**
     * The data from all the events logged
     * @return A list of Maps
     */
    public List<Map<String, Object>> allEvents() {
        return this.mEvents;
    }

    /**
     * Clear all the events
     */
    public void clearEvents() {
        this.mEvents.clear();
    }

    /**
     * Create a session and show that we are actively running now.
     * This value will be attached to all events.
     */
    public void startSession(String uniqueSessionID) {
        this.mSessionID = uniqueSessionID;
    }

    /**
     * Just blanks the ID which will be set with the next session
     */
    public void endSession() {mSessionID = null;}

    /**
     * Returns a unique string per task, used to identify the relationship between
     * start/stop test events when we have multiple tests.
     * @return A random UUID string
     */
    public String getNewTask(){
        return UUID.randomUUID().toString();
    }


}
