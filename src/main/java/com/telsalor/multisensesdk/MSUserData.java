package com.telsalor.multisensesdk;

/**
 * The user's details as the service returned them at login. Any field may be null.
 */
public class MSUserData {
    private final String mFirstName;
    private final String mLastName;
    private final String mEmail;
    private final String mPhoneNumber;

    public MSUserData(String firstName, String lastName, String email, String phoneNumber) {
        mFirstName = firstName;
        mLastName = lastName;
        mEmail = email;
        mPhoneNumber = phoneNumber;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }
}
