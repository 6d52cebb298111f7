package com.telsalor.multisensesdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * Test-only helpers. The SDK loads only a configuration file that its maker signed and encrypted,
 * which can't be made here; tests begin behind that check by putting a plain MSIConf in place.
 */
final class TestSetup {
    private static final Class<?>[] SINGLETONS = {
            MSAPI.class, MSBiometricSessionManager.class, MSICameraHelper.class, MSIConf.class,
            MSIPreferencesManager.class, MSIServiceFetcherManager.class, MSISessionManager.class,
            MSITimingHelper.class, MSIVerificationPayloadManager.class, MSPayloadManager.class,
            MSScreenRegistrationManager.class, MSServiceFetcherManager.class, MSTestsManager.class,
            MSVault.class};

    private TestSetup() {
    }

    /**
     * Drops every SDK singleton, so each test starts from a fresh application context.
     */
    static void resetSingletons() throws Exception {
        for (Class<?> clazz : SINGLETONS) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == clazz) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Installs a configuration whose properties are the given plain values.
     */
    static void installConf(Properties properties) throws Exception {
        Constructor<MSIConf> constructor = MSIConf.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        MSIConf conf = constructor.newInstance();
        Field values = MSIConf.class.getDeclaredField("mConf");
        values.setAccessible(true);
        values.set(conf, properties);
        Field instance = MSIConf.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, conf);
    }
}
