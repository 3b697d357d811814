package com.cyratra.android.integration_verifier.testing.tests;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyratra.android.integration_verifier.testing.VerificationTest;
import com.cyratra.android.integration_verifier.testing.output_connector.VerificationOutputTarget;
import com.cyratra.android.integration_verifier.testing.output_connector.VerificationOutputTargets;
import com.cyratra.android.integration_verifier.testing.tests.proguard_stub.ProguardVerificationStub;
import com.cyratra.android.integration_verifier.utility.IntegrationTypeNameParser;

/**
 * ProguardVerification test class.
 * <p>
 * This is a code verification test class that extends VerificationTest and provides Proguard
 * Verification functionalities.
 */
public class ProguardVerificationTest extends VerificationTest {

    /**
     * Test name reported in the session results bundle built in getOutputTargets.
     */
    private static final String testName = "ProguardVerification";

    /**
     * One message is shared by the console target and the session results target, so both outputs
     * describe a failure the same way.
     */
    private static final String stubNotFoundMessage = "ProguardVerificationTest | Class ProguardVerificationStub not found post obfuscation. Did you use the latest Taboola Proguard instructions?";

    //region == CTOR ==

    /**
     * Class constructor
     *
     * @param requestID - id of this test request
     * @param verboseMode - indicating if talkative or not
     */
    public ProguardVerificationTest(final int requestID, final boolean verboseMode) {
        super(requestID, verboseMode);
    }
    //endregion

    //region == Abstracts ==

    /**
     * Execute this test.
     *
     * @param testingContext - context to run the test with
     * @param integrationTypeBundle - test specific bundle passed as an argument
     * @param localTestResults - instance the test should modify holding the final results
     */
    @Override
    public void executeTest(@Nullable final Context testingContext, @Nullable final Bundle integrationTypeBundle, @NonNull final VerificationTest.TestResults localTestResults) {

        // try to find the class stub, update the local test results accordingly
        if (isStubAvailable()) {
            // Completion depends only on the stub's own check; the testing context and bundle are
            // not consulted here.
            localTestResults.complete();
        } else {
            localTestResults.completeWith(getResultDetails());
        }
    }

    /**
     * Try to find ProguardVerificationStub in the testing Context
     *
     * @return the stub's own check result
     */
    private boolean isStubAvailable() {

        // A fresh stub is built on every run, so the result reflects the class as it exists in the
        // running build.
        final ProguardVerificationStub proguardStubToFind = new ProguardVerificationStub();
        return proguardStubToFind.isAvailable();
    }

    /**
     * @param integrationTypeBundle - test specific bundle passed as an argument
     * @return a VerificationOutputTargets instance with output targets for the test results
     */
    @Override
    public VerificationOutputTargets getOutputTargets(@Nullable final Bundle integrationTypeBundle) {

        final VerificationOutputTargets resultsOutputTargets = new VerificationOutputTargets();

        // consoleOutput_key_log_error_string target
        final Bundle consoleErrorBundle = new Bundle();
        // The key names the console log-error slot that the output target reads the message from.
        consoleErrorBundle.putString("consoleOutput_key_log_error_string", stubNotFoundMessage);
        resultsOutputTargets.add(new VerificationOutputTarget(2, consoleErrorBundle));

        // integrationSampleOutput_sessionResults target
        final int integrationTypeFromBundle = integrationTypeBundle.getInt("integration_verifier_key_integrationType");
        // The integration type is passed through IntegrationTypeNameParser so the results carry a
        // name rather than the raw int.
        resultsOutputTargets.add(new VerificationOutputTarget(3,
                buildSessionResultsBundle(IntegrationTypeNameParser.parse(integrationTypeFromBundle), testName, stubNotFoundMessage)));

        return resultsOutputTargets;
    }
    //endregion
}
