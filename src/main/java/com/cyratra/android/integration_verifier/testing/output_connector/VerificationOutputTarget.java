package com.cyratra.android.integration_verifier.testing.output_connector;

import android.os.Bundle;

/**
 * Where a test result goes (a target type) and what it says.
 */
public class VerificationOutputTarget {

    private final int type;
    private final Bundle data;

    public VerificationOutputTarget(int type, Bundle data) {
        this.type = type;
        this.data = data;
    }
}
