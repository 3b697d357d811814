package com.cyratra.android.integration_verifier.utility;

/**
 * The readable name of an integration type number, as results report it.
 */
public class IntegrationTypeNameParser {

    public static String parse(int integrationType) {
        return "IntegrationType_" + integrationType;
    }
}
