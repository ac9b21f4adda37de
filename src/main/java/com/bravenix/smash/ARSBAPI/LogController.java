package com.bravenix.smash.ARSBAPI;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Logger;

/**
 * This class wraps log messages for ARSBAPI reporting and sends them to the
 * store logging server using HTTP POST requests.
 *
 * All methods are synchronous and block until the endpoint replies, so calls
 * to this class should be made on a dedicated separate thread.
 */
public class LogController {

    /**
     * The server tells the three calls apart only by this value in the action field.
     */
    public static final String ACTION_STORE = "STORE";
    public static final String ACTION_STATUS = "STATUS";
    public static final String ACTION_CANCEL = "CANCEL";
    public static final String PARAM_ACTION = "action";
    public static final String PARAM_VALUE = "value";
    public static final String PARAM_STOREID = "storeID";
    public static final String PARAM_POSID = "POSID";
    public static final String PARAM_POSTXN = "POSTXN";
    public static final String PARAM_DATETIME = "dateTime";
    public static final String PARAM_SIGNATURE = "signature";
    /**
     * Returned instead of a reply body whenever no attempt gets through, so callers can tell a
     * local failure from a server answer.
     */
    public static final String ERROR_INTERNAL = "1001;ARS_BAPI_NETWORK_ERROR;";
    private static final Logger LOG = Logger
        .getLogger(LogController.class.getName());
    /**
     * Shared by every call; digest() is synchronized because a MessageDigest keeps state while it
     * works.
     */
    private MessageDigest md5;
    private final String secret;
    private final String storeID;
    /**
     * endpoint and backup swap places on each failed attempt, and the swap stays, so later calls
     * start on the endpoint that last worked.
     */
    private String endpoint;
    private String backup;
    /**
     * NA is what goes in the POSID field until setCashierID is called.
     */
    private String POSID = "NA";
    private String cashierID = "NA";
    /**
     * Gives a 14-digit timestamp, which is both sent and signed.
     */
    private final SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Creates a logger for the ARSBAPI protocol
     *
     * @param primary the complete url to reach the ARSBAPI provider
     * @param secondary optional backup endpoint; the primary one is used if it is empty
     * @param storeID the shops internal number
     * @param secret the shared secret known to both the receiver and sender for
     *        signature generation
     */
    public LogController(String primary, String secondary, String storeID, String secret) {
        this.endpoint = primary;
        this.secret = secret;
        this.storeID = storeID;
        // The timestamp is part of the signed text, so both sides must read it in the same zone.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
     
        // With no secondary, backup equals primary and the retry after a failure goes to the same
        // url.
        if (null == secondary || secondary.equals("")) {
            this.backup = primary;
        } else {
            this.backup = secondary;
        }
 
        try {
            // Every Java platform provides MD5, so this catch is not expected to run.
            this.md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsa) {
            // no exception during run time allowed
        }
    }

    /**
     * Sets the POS and Cashier ID for future reporting from this POS
     *
     * @param POSID the id of the logging pos
     * @param cashierID the current cashier ID
     */
    public void setCashierID(String POSID, String cashierID) {
        this.POSID = POSID;
        this.cashierID = cashierID;
    }

    /**
     * Sends a STORE action for the transaction
     *
     * @param posTXN string POSTXN for the transaction from posXML
     * @param value value to store
     * @return the reply from the server, here for troubleshooting purposes
     */
    public String logSTORE(String posTXN, String value) {
        // The field order here is the order in the body; processRequest appends the shared fields
        // after these.
        List<NameValuePair> params = new ArrayList<LogController.NameValuePair>();
        params.add(new NameValuePair(PARAM_ACTION, ACTION_STORE));
        params.add(new NameValuePair(PARAM_POSTXN, posTXN));
        params.add(new NameValuePair(PARAM_VALUE, value));
        // The POSTXN is also the text that gets signed.
        return processRequest(params, posTXN);
    }

    /**
     * Logs that the argument transaction in the STATUS state
     *
     * @param posTXN the POSTXN
     * @return the reply from the server, here for troubleshooting purposes
     */
    public String logSTATUS(String posTXN) {
        List<NameValuePair> params = new ArrayList<LogController.NameValuePair>();
        params.add(new NameValuePair(PARAM_ACTION, ACTION_STATUS));
        params.add(new NameValuePair(PARAM_POSTXN, posTXN));
        return processRequest(params, posTXN);
    }

    /**
     * Logs that the argument transaction in the cancel (closed) state
     *
     * @param posTXN the POSTXN
     * @return the reply from the server, here for troubleshooting purposes
     */
    public String logCANCEL(String posTXN) {
        List<NameValuePair> params = new ArrayList<LogController.NameValuePair>();
        params.add(new NameValuePair(PARAM_ACTION, ACTION_CANCEL));
        params.add(new NameValuePair(PARAM_POSTXN, posTXN));
        return processRequest(params, posTXN);
    }

    private String processRequest(List<NameValuePair> params, String signature) {
        return processRequest(params, signature, false);
    }

    /**
     * True when any interface that is up and not loopback has an IPv4 address; this shows only a
     * local link, not that an endpoint can be reached.
     */
    private boolean isConnected() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface interf = interfaces.nextElement();
                if (interf.isUp() && !interf.isLoopback()) {
                    List<InterfaceAddress> adrs = interf.getInterfaceAddresses();
                    Iterator<InterfaceAddress> iter = adrs.iterator();
                    while (iter.hasNext()) {
                        InterfaceAddress adr = iter.next();
                        InetAddress inadr = adr.getAddress();
                        // Interfaces with only IPv6 addresses do not count.
                        if (inadr instanceof Inet4Address) {
                            return true;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            LOG.severe("PHILO::" + e);
            return false;
        }
        
        return false;
    }
    
    /**
     * Helper method to send out a request to the business handler
     *
     * @param params the parameters to send
     * @param signature the POSTXN signature to use with the parameters
     * @param retry true if this is the attempt on the swapped endpoint
     * @return the reply body from the server or ERROR_INTERNAL
     */
    private String processRequest(List<NameValuePair> params, String signature, boolean retry) {
        
        // Without such an interface neither endpoint is tried and the endpoints are not swapped.
        if (!isConnected()) {
            LOG.severe("PHILO:: No internet connection");
            return ERROR_INTERNAL;
        }
        
        URL url = null;   
        try {
            // A malformed URL leaves url null, and the call returns ERROR_INTERNAL below without
            // trying the backup.
            url = new URL(endpoint);
        } catch (MalformedURLException mfe) {
        }

        String postBody = "";
        
        // add any parameters to the body of the POST request
        for (NameValuePair param : params) {
            postBody += appendData(param.getName(), param.getValue());
        }
        
        // determine the POS time, and compute what the digest should be for this call
        String dt = utc.format(new Date());
        // The signed text is POSTXN, then timestamp, then secret, joined with no separator; the
        // secret itself never goes in the body.
        String sig = digest(signature + dt + secret);
        
        // complete the request and transmit it to business logic provider
        postBody += appendData(PARAM_STOREID, storeID);
        // POS and cashier share one field joined by "|", e.g. "3|117".
        postBody += appendData(PARAM_POSID, POSID + "|" + cashierID);
        postBody += appendData(PARAM_DATETIME, dt);
        // Every pair is prefixed with "&", so the body also starts with "&".
        postBody += appendData(PARAM_SIGNATURE, sig);

        if (null == url) {
            return ERROR_INTERNAL;
        }
        
        HttpURLConnection con = null;
        
        try {
            con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Each endpoint attempt may wait up to ten seconds to connect and ten more on each
            // read.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            OutputStreamWriter writer = new OutputStreamWriter(
                new BufferedOutputStream(con.getOutputStream(), 1024));
            writer.write(postBody);
            // Closing the writer sends the body; the reply is read later by processReply.
            writer.close();
        } catch (ProtocolException e) {    
        } catch (IOException e) {
            LOG.severe("PHILO::" + e);
            con = null;
        }
        
        // If opening or writing fails, the first time the endpoints swap and the call repeats once
        // on the other one; the second time it gives up.
        if (null == con) {
            
            if(retry) {
                return ERROR_INTERNAL;
            } else {
                String tmp = endpoint;
                endpoint = backup;
                backup = tmp;
                return processRequest(params, signature, true);
            }
        }
        
        // processReply returns null only when a first attempt fails.
        String reply = processReply(con, retry);
        // A failed reply has switched the endpoints; the request goes again, to the other one.
        return (null == reply) ? processRequest(params, signature, true) : reply;
    }

    private String processReply(HttpURLConnection con) {
        return processReply(con, false);
    }
    
    /**
     * Read the body content from the reply
     *
     * @param con the http url connection
     * @param retry true if this is the second attempt
     * @return the response body
     */
    private String processReply(HttpURLConnection con, boolean retry) {
        
        boolean success = false;
        // The error stream is non-null only when the server answered with an error status; that
        // body is read but still counts as a failure.
        InputStream in = con.getErrorStream();
        StringBuilder bu = new StringBuilder(256);
        
        try {
            
            if (in == null) {
                in = con.getInputStream();
                success = true;
            }
      
            // Any status other than 200 fails, other 2xx codes included.
            if (200 != con.getResponseCode()) {
                success = false;
            } 
     
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(in, "utf-8"), 1024);
            
            int len=0;
            char[] buffer = new char[256];
            
            while ((len = reader.read(buffer)) != -1) {
                bu.append(buffer, 0, len);
            }
            
            reader.close();
            
        } catch (UnsupportedEncodingException e) {
            success = false;
        } catch (IOException e) {
            success = false;
        }

        // After a failed second attempt the body that was read is dropped.
        if (!success) {
            if (retry) {
                return ERROR_INTERNAL;
            } else {
                // This swap also stays for later calls.
                String tmp = endpoint;
                endpoint = backup;
                backup = tmp;
                // the caller sends the request again
                return null;
            }
        }
         
        return bu.toString();
    }

    /**
     * Escape the URL query parameter value
     *
     * @param source non escaped parameter
     * @return escaped parameter
     */
    private String encode(String source) {
        
        // An empty value gives "key=" with nothing to encode.
        if (source.equals("")) {
            return "";
        }

        try {
            // Turns form encoding into percent-encoding: a space becomes %20 instead of "+", "*"
            // becomes %2A, and "~" stays as it is, e.g. "a b*~" gives "a%20b%2A~"; a literal "+"
            // is already %2B, so only spaces are affected.
            return URLEncoder.encode(source, "utf-8")
                .replace("+", "%20").replace("*", "%2A")
                .replace("%7E", "~"); // tilde
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Appends a parameter to the URL
     *
     * @param key parameter name
     * @param value parameter value
     * @return '&' + key + '=' + value
     */
    private String appendData(String key, String value) {
        // A null value goes out as "key=" with nothing after it; keys are not encoded.
        return "&" + key + "=" + (value == null ? "" : encode(value));
    }

    /**
     * Creates MD5 digest of the given string
     *
     * @param input string to compute digest from
     * @return hex string of the computed digest
     */
    private synchronized String digest(String input) {
        byte [] b = null;
        try {
            b = md5.digest(input.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {}
        
        String hex = "";
        int msb = 0;
        int lsb = 0;
        
        // Each byte becomes two lowercase hex digits, high nibble first, e.g. 0x0A gives "0a"; an
        // MD5 digest gives 32 characters.
        for (int i = 0; i < b.length; i++) {
            msb = (b[i] & 0xFF) / 16;
            lsb = (b[i] & 0xFF) % 16;
            hex = hex + Integer.toHexString(msb) + Integer.toHexString(lsb);
        }
        
        return hex;
    }

    /**
     * Contains a key/value parameter and its getters and setters
     */
    private class NameValuePair {

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }
        
        private String name;
        private String value;
        
        public String getName() {
            return name;
        }
        
        public void setName(String name) {
            this.name = name;
        }
        
        public String getValue() {
            return value;
        }
        
        public void setValue(String value) {
            this.value = value;
        }
    }
}
