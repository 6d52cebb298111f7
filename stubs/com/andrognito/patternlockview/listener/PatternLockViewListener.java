/* Stand-in for andrognito's PatternLockViewListener: told when a PatternLockView's
   pattern is started, grows, is completed (finger lifted) and is cleared. */
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {
    void onStarted();

    void onProgress(List<PatternLockView.Dot> progressPattern);

    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
