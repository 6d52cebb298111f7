package com.telsalor.multisensesdk;

/**
 * Result holding the code the user entered. The code is passed through unchecked.
 */
public class MSSMSTestResult extends MSTestResult {

    //region Properties

        String code;

    //endregion

    //region Constructor

        MSSMSTestResult(String code) {
            this.code = code;
        }

    //endregion

    //region Getters

        String getCode() {
            return code;
        }

    //endregion

    //region Validation

        @Override
        boolean isValid() {
            // Always true, so MSTestsManager.applyResult never takes its invalid-result retry path
            // for SMS results.
            return true;
        }

    //endregion

    //region Close

        @Override
        void close() {
            // Nothing to close...
        }

    //endregion
}
