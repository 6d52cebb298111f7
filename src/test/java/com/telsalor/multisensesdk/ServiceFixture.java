package com.telsalor.multisensesdk;

import android.content.Context;

import java.util.Properties;

import webservice.WebServiceStandIn;

/**
 * The web service stand-in on a free localhost port with the configuration pointing at it. Start
 * it after TestSetup.resetSingletons() and stop it in @After.
 */
final class ServiceFixture {
    static final String APP_ID = "test-app";
    static final String APP_KEY = "test-app-key";

    final WebServiceStandIn service = new WebServiceStandIn(APP_ID, APP_KEY);
    /** The configuration in place; change it, then call installConf() again. */
    final Properties conf = new Properties();

    static ServiceFixture start() throws Exception {
        return new ServiceFixture();
    }

    private ServiceFixture() throws Exception {
        int port = service.start(0);
        conf.setProperty("api_name", "localhost:" + port);
        conf.setProperty("authentication", APP_ID + ":" + APP_KEY);
        conf.setProperty("use_hmac", "false");
        installConf();
    }

    void installConf() throws Exception {
        TestSetup.installConf(conf);
    }

    /** Adds a user to the service's accounts. */
    WebServiceStandIn.User addUser(String uid) {
        WebServiceStandIn.User user = new WebServiceStandIn.User(uid);
        user.activationCode = "123456";
        synchronized (service) {
            service.users.put(uid, user);
        }
        return user;
    }

    /** Adds a user and leaves the device in the state a login as that user leaves. */
    WebServiceStandIn.User loggedIn(Context context, String uid) {
        WebServiceStandIn.User user = addUser(uid);
        user.secret = "secret-of-" + uid;
        MSIPreferencesManager preferences = MSIPreferencesManager.getInstance(context);
        preferences.setStringValue(MSIPreferencesManager.UID_KEY, uid);
        preferences.setBooleanValue(MSIPreferencesManager.IS_REGISTERED_KEY, true);
        MSVault.getInstance(context).setSecretKey(user.secret);
        return user;
    }

    void stop() {
        service.stop();
    }
}
