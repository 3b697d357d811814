package com.cyratra.android.integration_verifier.testing.output_connector;

import java.util.ArrayList;

/**
 * The output targets of one test.
 */
public class VerificationOutputTargets extends ArrayList<VerificationOutputTarget> {
}
