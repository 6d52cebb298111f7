/* Stand-in for andrognito's PatternLockView listener (PatternLockViewListener): told when a
   pattern is started, grows, is completed (finger lifted) and is cleared. */
package com.andrognito.patternlockview.a;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface a_2 {
    void onStarted();

    void onProgress(List<PatternLockView.a_2> progressPattern);

    void onComplete(List<PatternLockView.a_2> pattern);

    void onCleared();
}
