package com.cyratra.android.integration_verifier.testing.tests.proguard_stub;

/**
 * A class the host's obfuscation rules must keep under this name; the Proguard check looks it up
 * by name.
 */
public class ProguardVerificationStub {

    public boolean isAvailable() {
        try {
            Class.forName("com.cyratra.android.integration_verifier.testing.tests.proguard_stub.ProguardVerificationStub");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
