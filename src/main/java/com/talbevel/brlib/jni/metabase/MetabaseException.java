/*
 * Builds and immediately shows a three-line install error for a failed metabase operation. The
 * constructor stores the numeric code, maps it through setErrorKey to a message key and default
 * text, resolves that into a prefix line, resolves a second line from the caller's key and value,
 * appends the caller's extra text, and hands the result to the inherited displayAndLogMessage
 * under key 3999. Reporting therefore happens as a side effect of construction, whether or not the
 * object is thrown afterward.
 */
package com.talbevel.brlib.jni.metabase;

import com.talbevel.brlib.exception.InstallExceptionHandler;

public class MetabaseException extends InstallExceptionHandler {

    private int errorCode;

    public MetabaseException(int errorcode, String key, String value, String addMessage) {

        // Must come before setErrorKey, which switches on this field; left at its default 0, every
        // call would map to the unknown-error entry.
        setErrorCode(errorcode);
        String[] tokens = {
            String.valueOf(getErrorCode())};
        // The prefix comes from the resource mapped to the error code, with the numeric error code
        // as its only argument.
        String[] metaKey = setErrorKey();
        String prefixMessage = getResourceValue(metaKey[0], metaKey[1], new Object[] {tokens[0]});
        // Second line: the caller's resource key resolved with value as its only argument and an
        // empty second parameter.
        String changeBasedOnMetaError = getResourceValue(key, "", new Object[] {value});
        StringBuilder out = new StringBuilder(prefixMessage);
        // Lines are joined with the platform line separator, giving prefix, detail and addMessage
        // in that order; a null addMessage is appended as the text null.
        out.append(System.getProperty("line.separator")).append(changeBasedOnMetaError);
        out.append(System.getProperty("line.separator")).append(addMessage);

        String message = out.toString();
        String[] metaDisplay = {
            "3999",
            message,
            "0"};

        // The display call gets the fixed string 0 as its single argument, not the error code.
        Object[] keyArgs = {metaDisplay[2]};

        displayAndLogMessage(metaDisplay[0], metaDisplay[1], keyArgs);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorcode) {
        this.errorCode = errorcode;
    }

    /**
     * Delegates to the inherited getMessage; the text built by the constructor is kept only in a
     * local and not stored here.
     */
    public String getErrorMessage() {
        return getMessage();
    }

    /**
     * Returns {key, default text, code as text}. Codes -1 to -15 select keys 3461 to 3475 in the
     * same order, with matching text; any other code, including 0 and positive values, keeps key
     * 1002 and Unknown error. For example, errorCode -4 gives action -4 and returns {3464,
     * Metabase error: -4 Unable to add key to Default Web Site., -4}.
     */
    private String[] setErrorKey() {
        String key = "";
        String display = "";
        String action = String.valueOf(errorCode);
        String[] metaKey = {
            "1002",
            "Unknown error",
            action};
        // Each case sets both the key and the text; the third element is set once above and not
        // changed here.
        switch (errorCode) {
            case -1:
                display = "Metabase error: " + action + " Unable to access IMSAdminBase.";
                key = "3461";
                metaKey[0] = key;
                metaKey[1] = display;
                break;
            case -2:
                display = "Metabase error: " + action + " Unable to create IMSAdminBase.";
                key = "3462";
                metaKey[0] = key;
                metaKey[1] = display;
                break;
            case -3:
                display = "Metabase error: " + action + " Unable to access Default Web Site.";
                key = "3463";
                metaKey[0] = key;
                metaKey[1] = display;
                break;
            case -4:
                display = "Metabase error: " + action + " Unable to add key to Default Web Site.";
                key = "3464";
                metaKey[0] = key;
                metaKey[1] = display;
                break;
            case -5:
                display = "Metabase error: " + action + " Unable to retrieve entry from Default Web Site.";
                key = "3465";
                metaKey[0] = key;
                metaKey[1] = display;
                break;
            case -6:
                display = "Metabase error: " + action + " Unable to insert entry to Default Web Site.";
                key = "3466";
                metaKey[0] = key;
                metaKey[1] = display;
                break;
            case -7:
                display = "Metabase error: " + action + " Unable to open SiteMinder key under Default Web Site.";
                key = "3467";
                metaKey[0] = key;
                metaKey[1] = display;
                break;
            case -8:
                display = "Metabase error: " + action + " Unable to insert SiteMinder subkey under Default Web Site.";
                key = "3468";
                metaKey[0] = key;
                metaKey[1] = display;
                break;
            case -9:
                display = "Metabase error: " + action + " Unable to insert SiteMinder filter image.";
                key = "3469";
                metaKey[0] = key;
                metaKey[1] = display;
                break;
            case -10:
                display = "Metabase error: " + action + " Unable to insert SiteMinder filter description.";
                key = "3470";
                metaKey[0] = key;
                metaKey[1] = display;
                break;
            case -11:
                display = "Metabase error: " + action + " Unable to insert SiteMinder filter state.";
                key = "3471";
                metaKey[0] = key;
                metaKey[1] = display;
                break;
            case -12:
                display = "Metabase error: " + action + " Unable to insert SiteMinder filter flag.";
                key = "3472";
                metaKey[0] = key;
                metaKey[1] = display;
                break;
            case -13:
                display = "Metabase error: " + action + " Mimetype extension can not be empty or null.";
                key = "3473";
                metaKey[0] = key;
                metaKey[1] = display;
                break;
            case -14:
                display = "Metabase error: " + action + " Mimetype path can not be empty or null.";
                key = "3474";
                metaKey[0] = key;
                metaKey[1] = display;
                break;
            case -15:
                display = "Metabase error: " + action + " Unable to access Mimetype.";
                key = "3475";
                metaKey[0] = key;
                metaKey[1] = display;
                break;
            // Unlisted codes leave the initial unknown-error entry in place.
            default:
                break;
        }
        return metaKey;
    }
}
