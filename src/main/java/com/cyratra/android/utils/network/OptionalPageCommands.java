package com.cyratra.android.utils.network;

import android.util.Base64;

import com.cyratra.android.global_components.network.url_components.UrlParameter;
import com.cyratra.android.global_components.network.url_components.UrlParameters;
import com.cyratra.android.utils.Logger;

import java.io.UnsupportedEncodingException;

/**
 * Builds Taboola Optional Commands
 */
public class OptionalPageCommands extends UrlParameters {

    private static final String TAG = "OptionalPageCommands";

    /**
     * Picks the output format. It can change after construction through setUseBase64.
     */
    private boolean useBase64;

    public OptionalPageCommands(boolean useBase64) {
        this.useBase64 = useBase64;
    }

    public void setUseBase64(boolean useBase64) {
        this.useBase64 = useBase64;
    }

    public String getCommands() {
        // With no parameters, the result is an empty string in both modes rather than an empty
        // push call or an empty Base64 value.
        if (parameters.isEmpty()) {
            return "";
        } else {
            return useBase64 ? encodeCommandsBase64() : buildPushCommand();
        }
    }

    /**
     * Build the Optional Page commands as a _taboola.push(...) call.
     *
     * @return the push optional page commands as a string.
     */
    private String buildPushCommand() {
        StringBuilder pageCommandBuilder = new StringBuilder();

        pageCommandBuilder.append("_taboola.push(");
        pageCommandBuilder.append(buildCommandsLiteral());
        pageCommandBuilder.append(");");

        Logger.d(TAG, "getCommandsString  " + pageCommandBuilder.toString());
        return pageCommandBuilder.toString();
    }

    /**
     * Loop over the parameters to generate the commands object literal string
     * @return object literal string that contains all the pages commands
     */
    private String buildCommandsLiteral() {
        StringBuilder pageConfig = new StringBuilder();
        boolean isFirstParameter = true;
        for (UrlParameter singleParameter : parameters) {
            if (!isFirstParameter) {
                // A comma goes before every entry except the first, so there is no trailing comma.
                pageConfig.append(",");
            } else {
                isFirstParameter = false;
            }
            // Each value is wrapped in single quotes. For example, parameters a=1 and b=x give
            // {a:'1',b:'x'}.
            pageConfig.append(singleParameter.name)
                    .append(":'")
                    .append(escapeJsString(String.valueOf(singleParameter.value)))
                    .append("'");
        }

        Logger.d(TAG," commandToLocalString   {" +pageConfig.toString()+"}");
        return "{" +pageConfig.toString()+"}";
    }

    /**
     * Escapes a value so it can be placed inside a single-quoted JavaScript string literal.
     */
    private static String escapeJsString(String value) {
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                escaped.append("\\\\");
            } else if (c == '\'') {
                escaped.append("\\'");
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Encode the commands String to Base64
     * @return encoded Base64 string or empty string if encoding failed.
     */
    private String encodeCommandsBase64() {
        String comandsString = "";

        try {
            String optionalPageCommandsString = super.toString();
            Logger.d(TAG, "OptionalPageCommands | OptionalPageCommands() | optionalPageCommandsString (pre Base64) = " + optionalPageCommandsString);
            byte[] pageCommandsAsBytes = optionalPageCommandsString.getBytes("UTF-8");
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the result
            // can contain line breaks.
            comandsString = Base64.encodeToString(pageCommandsAsBytes, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run. If it does, the empty string is returned.
            e.printStackTrace();
            Logger.d(TAG, "TaboolaWidget | getCommandsString() | There was an issue, returning empty String.");
        }

        return comandsString;
    }

    @Override
    public String toString() {
        // Unlike getCommands, Base64 mode returns the plain parameter string without encoding, and
        // push mode builds a push call even when there are no parameters.
        return useBase64 ? super.toString() : buildPushCommand();
    }
}
