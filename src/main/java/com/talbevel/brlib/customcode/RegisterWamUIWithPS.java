/*
 * Registers the admin UI with a policy server during install by polling its HTTPS login URL and
 * then posting login details to it. install reads the host, port and admin password from installer
 * variables and calls registerWamUI. registerWamUI first replaces the JVM-wide default HTTPS
 * socket factory through initSSLSockets. It then loops up to 60 times: a GET to the login URL, and
 * after an HTTP 200 a 10 second pause and a form-encoded POST. Each request turns its outcome into
 * the three-valued status enum, and a final non-success is reported through
 * InstallExceptionHandler with code 3000 rather than thrown.
 */
package com.talbevel.brlib.customcode;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;

public class RegisterWamUIWithPS extends CustomCodeAction{

    /**
     * Sent as the User-Agent header on both the GET and the POST.
     */
    private static final String USER_AGENT = "Mozilla/5.0";
    private static final String WAMUI_LOGIN_URL_PREFIX = "https://";
    private static final String WAMUI_LOGIN_URL_SUFFIX = "/iam/siteminder/adminui";
    
    /**
     * RETRY keeps the loop in registerWamUI going, SUCCESS ends it, and FAILED from the POST also
     * ends it but with an error.
     */
    enum WamUIRegisterStatus {SUCCESS, RETRY, FAILED};    
    
    /**
     * Replaces the default socket factory for every HttpsURLConnection opened later in this JVM,
     * so it must run before sendGetRequest and sendPostRequest; registerWamUI calls it once,
     * before its loop.
     */
    public static void initSSLSockets() throws NoSuchAlgorithmException, KeyManagementException {
        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[]{new X509ExtendedTrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }

            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType) {
            }

            @Override
            public void checkClientTrusted(X509Certificate[] xcs, String string, Socket socket) throws CertificateException {
                // NOP
            }

            @Override
            public void checkServerTrusted(X509Certificate[] xcs, String string, Socket socket) throws CertificateException {
                // NOP
            }

            @Override
            public void checkClientTrusted(X509Certificate[] xcs, String string, SSLEngine ssle) throws CertificateException {
                // NOP
            }

            @Override
            public void checkServerTrusted(X509Certificate[] xcs, String string, SSLEngine ssle) throws CertificateException {
                // NOP
            }

        }};

        // Install the all-trusting trust manager
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, trustAllCerts, new SecureRandom());
        // Applies to connections opened after this call, not to any that are already open.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }
    
    /**
     * Returns SUCCESS only for HTTP 200. Any other code, and any exception (refused connection,
     * bad port, handshake error), gives RETRY, so this method never yields FAILED even though
     * retValue starts there.
     */
    public static WamUIRegisterStatus sendGetRequest(String hostname, String port) throws IOException {
            /*
            * Send a GET request for the WAM UI login URL
            * Expecting status 200, anything else means retry
            * */

        WamUIRegisterStatus retValue = WamUIRegisterStatus.FAILED;
        System.out.println("HTTP connect GET Request");
        OutputStream postStream = null;
        HttpURLConnection connection = null;

        try {

            URL url = new URL(WAMUI_LOGIN_URL_PREFIX + hostname + ":" + port + WAMUI_LOGIN_URL_SUFFIX);
            connection = (HttpURLConnection) url.openConnection();

            // optional default is GET
            connection.setRequestMethod("GET");

            //add request header
            connection.setRequestProperty("User-Agent", USER_AGENT);

            // getResponseCode is what connects and sends the request, so connection failures
            // surface here and land in the catch below.
            int responseCode = connection.getResponseCode();
            System.out.println("GET Response Code :: " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) { // success

                System.out.println("Page found, success ...");
                retValue = WamUIRegisterStatus.SUCCESS;
            }
            else {
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("AdminUI URL not found.");
                System.out.println("Page not found, retrying ...");
                retValue = WamUIRegisterStatus.RETRY;
            }

        }  catch (Exception e) {
            System.out.println("Unexpected error: " + e.getMessage());
            // Returns RETRY directly; the finally block still runs and disconnects the connection.
            return WamUIRegisterStatus.RETRY;
        } finally {
            if (null != postStream) {
                try {
                    postStream.close();
                } catch (IOException ignore) {
                }
                postStream = null;
            }
            if (null != connection) {
                connection.disconnect();
                connection = null;
            }

        }
        return retValue;

    }

    /**
     * Outcome rules: 302 gives SUCCESS, 404 gives RETRY, 200 gives RETRY only when the body
     * mentions "unreachable" and FAILED otherwise, and any other code gives FAILED. A
     * SocketTimeoutException gives RETRY, and any other exception gives FAILED.
     */
    public static WamUIRegisterStatus sendPostRequest(String hostname, String port, String username, String password, String ipAddress) throws IOException {
            /*
            * Send a POST request to the WAM UI login URL
            * Expecting status 302 or failure
            * */

        WamUIRegisterStatus retValue = WamUIRegisterStatus.FAILED;

        System.out.println("HTTP connect POST Request");

        //Build the parameter string
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("address", ipAddress);
        StringJoiner sj = new StringJoiner("&");
        // Each key and value is URL-encoded as UTF-8 and the pairs are joined with "&"; for
        // example, the password "a b&c" becomes "a+b%26c".
        for(Map.Entry<String, String> entry : params.entrySet())
            sj.add(URLEncoder.encode(entry.getKey(), "UTF-8") + "="
                    + URLEncoder.encode(entry.getValue(), "UTF-8"));
        // The URL-encoded string is plain ASCII, so the platform default charset used by getBytes
        // gives the same bytes as UTF-8.
        byte[] postDataBytes = sj.toString().getBytes();

        OutputStream postStream = null;
        HttpURLConnection connection = null;

        try {

            URL url = new URL(WAMUI_LOGIN_URL_PREFIX + hostname + ":" + port + WAMUI_LOGIN_URL_SUFFIX);
            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", USER_AGENT);
            connection.setRequestProperty("Host", hostname + ":" + port);
            connection.setRequestProperty("Accept", "text/html");
            // A connect that takes longer than 120 seconds throws SocketTimeoutException, which
            // maps to RETRY below.
            connection.setConnectTimeout(120 * 1000);
            // Fixed-length mode requires exactly postDataBytes.length bytes to be written before
            // the response is read, which the single write below does.
            connection.setFixedLengthStreamingMode(postDataBytes.length);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Must be set before getOutputStream, or the connection will not accept a request
            // body.
            connection.setDoOutput(true);

            postStream = connection.getOutputStream();
            postStream.write(postDataBytes);
            postStream.flush();
            postStream.close();
            // Nulled after the explicit close so the finally block does not close it a second
            // time.
            postStream = null;

            // get the response code and read the response stream
            int responseCode = connection.getResponseCode();
            System.out.println("POST Response Code :: " + responseCode);

            // Only a 302 counts as an accepted login.
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) { // success

                retValue = WamUIRegisterStatus.SUCCESS;
            }
            else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {

                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("AdminUI URL not found.");
                System.out.println("Page not found, retrying ...");
                retValue = WamUIRegisterStatus.RETRY;
            }
            else if (responseCode == HttpURLConnection.HTTP_OK) {

                //Here, if the Response code is 200 then it may not mean success.
                //This also happens if the connection fails because the PS is not fully started.
                //In this case the response contains a specific exception. Let us parse this exception
                //to confirm whether the PS is down

                //read the response stream to get error string
                StringBuffer errString = null;
                // If getInputStream throws, errString is still null. The branch below then takes
                // FAILED and logs the text "null".
                try {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));

                    String line;
                    errString = new StringBuffer();
                    while ((line = br.readLine()) != null) {
                        errString.append(line);
                    }
                    br.close();
                    System.out.println(errString.toString());
                } catch (Exception e) { /* let it continue if this fails */
                    System.out.println("Unable to read response: " + e.getMessage());
                }

                // The lines are joined without separators, and indexOf must be greater than 0, so
                // a body that begins with "unreachable" (index 0) falls to FAILED.
                if ((null != errString) && (errString.indexOf("unreachable") > 0)) {

                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Login unsuccesful. Administrative Policy Server may not have started fully.");
                    retValue = WamUIRegisterStatus.RETRY;
                }
                else {

                    // Both branches log the same message; only this one also logs the body and
                    // ends the loop with FAILED.
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Login unsuccesful. Administrative Policy Server may not have started fully.");
                    InstallerConstants.INSTALLER_LOG_HANDLER.logMessage(String.valueOf(errString));
                    retValue = WamUIRegisterStatus.FAILED;
                }
            }
            else {
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Failed to register WAM UI with the Administrative Policy Server.");
                retValue = WamUIRegisterStatus.FAILED;
            }

        } catch (SocketTimeoutException e) {

            //Try again
            System.out.println("Connection timedout");
            return WamUIRegisterStatus.RETRY;

        } catch (Exception e) {

            System.out.println("Unexpected error: " + e.getMessage());
            return WamUIRegisterStatus.FAILED;

        } finally {

            if (null != postStream) {
                try {
                    postStream.close();
                } catch (IOException ignore) {
                }
                postStream = null;
            }
            if (null != connection) {
                connection.disconnect();
                connection = null;
            }
        }
        return retValue;
    }

    /**
     * Each failed round costs 5 seconds of sleep, and a successful GET adds 10 more before its
     * POST. The 60 rounds therefore wait at least 5 minutes in all before giving up.
     */
    public void registerWamUI(String hostname,
                              String port,
                              String username,
                              String password,
                              String ipAddress) throws IOException, InterruptedException, KeyManagementException, NoSuchAlgorithmException {
        /*
            This consists of two steps - 
                1. First, GET the Wam UI URL - retry until it succeeds first, waiting 5 sec between attempts.
                   If the GET fails then do not attempt POST
                2. Once successful, POST to complete the registration.
         */

        //Allow 5 minutes
        int retryCount = 60;

        //First init https transactions - mainly certificate override etc.
        initSSLSockets();

        //Initialize to retry value
        WamUIRegisterStatus status = WamUIRegisterStatus.RETRY;

        while (retryCount > 0) {

            status = sendGetRequest(hostname, port);

            if (status == WamUIRegisterStatus.SUCCESS) {

                // Waits 10 seconds between a successful GET and the POST.
                Thread.sleep(10000);

                status = sendPostRequest(hostname, port, username, password, ipAddress);

                // Only a RETRY from the POST falls through to the retry counting; SUCCESS and
                // FAILED leave the loop before retryCount is decremented.
                if(status != WamUIRegisterStatus.RETRY)
                    break;
            }

            //Either of GET/POST failed
            retryCount--;

            // The sleep also happens after the last attempt, before the loop exits.
            Thread.sleep(5000);

            if (retryCount > 0) {
                // The attempt number is 60 - retryCount; after the first failure retryCount is 59,
                // which logs "(1 of 59)". Nothing is logged after the 60th failure.
                InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("AdminUI register unsuccessful, retrying (" + Integer.toString(60 - retryCount) + " of " + Integer.toString(59) + ") ...");
            }
        }

        // retryCount reaches 0 only when the rounds run out, which gives the timed-out message. A
        // break always happens with retryCount above 0, so a FAILED from the POST gives the failed
        // message.
        if (status != WamUIRegisterStatus.SUCCESS) {
            String errorMsg;
            if (0 == retryCount)
                errorMsg  = "ERROR: Connection to WAMUI timed out";
            else
                errorMsg  = "ERROR: Failed to register with WAMUI";

            // The error is shown and logged with code 3000; no exception is thrown to the
            // installer.
            InstallExceptionHandler _exptnHandler = new InstallExceptionHandler();
            _exptnHandler.displayAndLogMessage("3000", errorMsg);
        }

    }

    /**
     * The username is fixed to "siteminder" and the address to "localhost"; only the host, port
     * and password come from installer variables.
     */
    @Override
    public void install(InstallerProxy installerProxy) throws InstallException {

            /*
            1. Get the hostname, port and credentials
            2. Call registerWamUI()
            */

        String hostname, port, username, password, ipAddress;

        hostname = installerProxy.substitute("$WAMUI_HOST_VALUE$");
        port = installerProxy.substitute("$WAMUI_PORT_VALUE$");
        username = "siteminder";
        password = installerProxy.substitute("$SM_ADMINPW$");
        ipAddress = "localhost";

        System.out.println("DEBUG information -- wamUIHostName :: " + hostname + "  -- wamUIPort :: " + port);

        //Call registerWamUI
        try {

            registerWamUI(hostname, port, username, password, ipAddress);

        } catch (Exception e) {

            System.out.println("Exception from WamUIRegisterStatus: " + e);
            String errMsg = "ERROR: Unable to register WAM UI with PS. Exception: " + e.getMessage();
            InstallExceptionHandler _exptnHandler = new InstallExceptionHandler();
            _exptnHandler.displayAndLogMessage("3000",errMsg);
        }
    }

    /**
     * Uninstall does nothing, and both status messages are empty.
     */
    @Override
    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {

    }

    @Override
    public String getInstallStatusMessage() {
        return "";
    }

    @Override
    public String getUninstallStatusMessage() {
        return "";
    }
}
