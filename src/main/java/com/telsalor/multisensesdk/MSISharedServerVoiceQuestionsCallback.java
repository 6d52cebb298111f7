package com.telsalor.multisensesdk;

import org.json.JSONArray;

interface MSISharedServerVoiceQuestionsCallback {
    /**
     * A callback method when getVoiceQuestions has completed. If there was an error, then questionArray is null
     * @param questionArray The array containing the questions
     * @param msError null on success
     */
    void onCompleted(JSONArray questionArray, MSError msError);
}
