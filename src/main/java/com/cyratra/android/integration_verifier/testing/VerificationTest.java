package com.cyratra.android.integration_verifier.testing;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyratra.android.integration_verifier.testing.output_connector.VerificationOutputTargets;

/**
 * A check of the host app's integration. A test fills its TestResults; its output targets say where
 * a failure is reported.
 */
public abstract class VerificationTest {

    private final int requestId;
    private final boolean verboseMode;

    public VerificationTest(int requestId, boolean verboseMode) {
        this.requestId = requestId;
        this.verboseMode = verboseMode;
    }

    public abstract void executeTest(@Nullable Context testingContext, @Nullable Bundle integrationTypeBundle, @NonNull TestResults localTestResults);

    public abstract VerificationOutputTargets getOutputTargets(@Nullable Bundle integrationTypeBundle);

    /**
     * The details a completed test reports: the request it answers and whether it ran verbosely.
     */
    protected Bundle getResultDetails() {
        Bundle details = new Bundle();
        details.putInt("requestId", requestId);
        details.putBoolean("verboseMode", verboseMode);
        return details;
    }

    protected Bundle buildSessionResultsBundle(String integrationType, String testName, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("integrationType", integrationType);
        bundle.putString("testName", testName);
        bundle.putString("message", message);
        return bundle;
    }

    public static class TestResults {
        private boolean completed;
        private Object details;

        public void complete() {
            completed = true;
        }

        public void completeWith(Object details) {
            completed = true;
            this.details = details;
        }
    }
}
