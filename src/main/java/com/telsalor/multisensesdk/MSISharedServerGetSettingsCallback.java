package com.telsalor.multisensesdk;

import org.json.JSONObject;

/**
 * Interface to be implemented by classes will be able to declare that the getSettingsResponse has arrived
 */
interface MSISharedServerGetSettingsCallback {
    /**
     * A callback method when getSettings has completed. If there was an error, then json is null
     * @param json The json containing the settings
     * @param msError null on success
     */
    void onCompleted(JSONObject json, MSError msError);
}
