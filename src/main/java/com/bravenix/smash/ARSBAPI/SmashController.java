/*
 * Builds signed form-encoded POST requests for balance, activation and transaction actions, sends
 * them over HTTP to one of two endpoints and returns the server's reply text, or ERROR_INTERNAL
 * when no reply can be had. Each public action method fills a list of name/value pairs and hands
 * it to processRequest, together with an action-plus-account string that is signed. processRequest
 * appends store, POS, UTC time and an MD5 signature before posting. A failed connection or reply
 * swaps endpoint and backup and sends once more to the other URL. The swap is kept in the fields,
 * so later calls start at the endpoint the retry went to.
 */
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
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Logger;

public class SmashController {
    
    public static final String ACTION_BEGINACT = "BEGINACT";
    public static final String ACTION_CANCELACT = "CANCELACT";
    public static final String ACTION_PROCESSACT = "PROCESSACT";
    public static final String ACTION_GETBALANCE = "GETBALANCE";
    public static final String ACTION_BEGINTRAN = "BEGINTRAN";
    public static final String ACTION_CANCELTRAN = "CANCELTRAN";
    public static final String ACTION_PROCESSTRAN = "PROCESSTRAN";

    public static final String PARAM_TID = "tid";
    public static final String PARAM_ACCNO = "accNo";
    public static final String PARAM_VALUE = "value";
    public static final String PARAM_EXTRA = "extra";
    public static final String PARAM_ACCPIN = "accPIN";
    public static final String PARAM_ACTION = "action";
    public static final String PARAM_ACCTYPE = "accType";
    public static final String PARAM_TRANTYPE = "tranType";
    
    public static final String PARAM_STOREID = "storeID";
    public static final String PARAM_POSID = "POSID";
    public static final String PARAM_POSTXN = "POSTXN";
    public static final String PARAM_DATETIME = "dateTime";
    public static final String PARAM_SIGNATURE = "signature";
    
    /**
     * Returned in place of a server reply whenever the interface check, URL parsing or the second
     * attempt fails, so callers can tell it apart only by its content.
     */
    public static final String ERROR_INTERNAL = "1001;ARS_BAPI_NETWORK_ERROR;";
    
    private static final Logger LOG = Logger.getLogger(SmashController.class.getName());

    /**
     * Shared by every signature and guarded by the synchronized digest method, since a
     * MessageDigest keeps state while it hashes.
     */
    private MessageDigest md5;
    private final String secret;
    private final String storeID;
    /**
     * endpoint is where the next request goes; backup takes its place when a send or reply fails,
     * and the two stay swapped afterwards.
     */
    private String endpoint;
    private String backup;
    /**
     * Both are sent together as the POSID parameter in the form POSID|cashierID, so with no
     * setCashierID call the value is NA|NA.
     */
    private String POSID = "NA";
    private String cashierID = "NA";
    /**
     * Formats the dateTime parameter as 14 digits, year down to second; the constructor pins it to
     * UTC so the timestamp and signature don't depend on the host's zone.
     */
    private final SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss");
    
    public SmashController(String primary, String secondary, String storeID, String secret) {
        
        endpoint = primary;
        this.secret = secret;
        this.storeID = storeID;
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        // With no secondary URL, backup equals primary, so the failover retry goes to the same
        // endpoint again.
        if ((null == secondary) || (secondary.equals(""))) {
            backup = primary;
        } else {
            backup = secondary;
        }
        
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
    }
    
    /**
     * Both values hold for every later request from this instance; a null would be sent as the
     * text null inside POSID.
     */
    public void setCashierID(String POSID, String cashierID) {
        this.POSID = POSID;
        this.cashierID = cashierID;
    }
    
    public String getAccountBalance(String accType, String accNo, String accPIN) {
        
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair(PARAM_ACTION, ACTION_GETBALANCE));
        params.add(new NameValuePair(PARAM_ACCTYPE, accType));
        params.add(new NameValuePair(PARAM_ACCNO, accNo));
        params.add(new NameValuePair(PARAM_ACCPIN, accPIN));
        
        // The second argument is only signed, never sent: the signature covers action, account
        // type and account number plus time and secret, but not the PIN.
        return processRequest(params, ACTION_GETBALANCE + accType + accNo);
    }
    
    public String beginActivation(String accType, String accNo, String value, String posTXN) {
        
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair(PARAM_ACTION, ACTION_BEGINACT));
        params.add(new NameValuePair(PARAM_ACCTYPE, accType));
        params.add(new NameValuePair(PARAM_ACCNO, accNo));
        params.add(new NameValuePair(PARAM_VALUE, value));
        params.add(new NameValuePair(PARAM_POSTXN, posTXN));
        
        // posTXN goes into the body but not into the signed string.
        return processRequest(params, ACTION_BEGINACT + accType + accNo);
    }
    
    public String processActivation(String accType, String accNo, String value, String transactionID) {
        // Sends an empty extra field; encode returns empty text for it, so the body carries extra=
        // with no value.
        return processActivation(accType, accNo, value, transactionID, "");
    }
    
    public String processActivation(String accType, String accNo, String value, String transactionID, String extra) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair(PARAM_ACTION, ACTION_PROCESSACT));
        params.add(new NameValuePair(PARAM_ACCTYPE, accType));
        params.add(new NameValuePair(PARAM_ACCNO, accNo));
        params.add(new NameValuePair(PARAM_VALUE, value));
        params.add(new NameValuePair(PARAM_TID, transactionID));
        params.add(new NameValuePair(PARAM_EXTRA, extra));
        
        return processRequest(params, ACTION_PROCESSACT + accType + accNo);
    }
    
    public String cancelActivation(String accType, String accNo, String value, String transactionID) {
        
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair(PARAM_ACTION, ACTION_CANCELACT));
        params.add(new NameValuePair(PARAM_ACCTYPE, accType));
        params.add(new NameValuePair(PARAM_ACCNO, accNo));
        params.add(new NameValuePair(PARAM_VALUE, value));
        params.add(new NameValuePair(PARAM_TID, transactionID));
        
        return processRequest(params, ACTION_CANCELACT + accType + accNo);
    }

    public String beginTransaction(String transactionType, String accType, String accNo, String value, String posTXN) {
        
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair(PARAM_ACTION, ACTION_BEGINTRAN));
        params.add(new NameValuePair(PARAM_TRANTYPE, transactionType));
        params.add(new NameValuePair(PARAM_ACCTYPE, accType));
        params.add(new NameValuePair(PARAM_ACCNO, accNo));
        params.add(new NameValuePair(PARAM_VALUE, value));
        params.add(new NameValuePair(PARAM_POSTXN, posTXN));
        
        // The transaction type is sent but left out of the signed string, which holds only
        // BEGINTRAN, account type and account number.
        return processRequest(params, ACTION_BEGINTRAN + accType + accNo);
    }
    
    public String processTransaction(String transactionType, String accType, String accNo, String value, String transactionID) {
        return processTransaction(transactionType, accType, accNo, value, transactionID, "");
    }
    
    public String processTransaction(String transactionType, String accType, String accNo, String value, String transactionID, String extra) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair(PARAM_ACTION, ACTION_PROCESSTRAN));
        params.add(new NameValuePair(PARAM_TRANTYPE, transactionType));
        params.add(new NameValuePair(PARAM_ACCTYPE, accType));
        params.add(new NameValuePair(PARAM_ACCNO, accNo));
        params.add(new NameValuePair(PARAM_VALUE, value));
        params.add(new NameValuePair(PARAM_TID, transactionID));
        params.add(new NameValuePair(PARAM_EXTRA, extra));
        
        return processRequest(params, ACTION_PROCESSTRAN + accType + accNo);
    }
    
    public String cancelTransaction(String transactionType, String accType, String accNo, String value, String transactionID) {
        
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair(PARAM_ACTION, ACTION_CANCELTRAN));
        params.add(new NameValuePair(PARAM_TRANTYPE, transactionType));
        params.add(new NameValuePair(PARAM_ACCTYPE, accType));
        params.add(new NameValuePair(PARAM_ACCNO, accNo));
        params.add(new NameValuePair(PARAM_VALUE, value));
        params.add(new NameValuePair(PARAM_TID, transactionID));
        
        return processRequest(params, ACTION_CANCELTRAN + accType + accNo);
    }
    
    private String processRequest(List<NameValuePair> params, String signature) {
        return processRequest(params, signature, false);
    }
    
    /**
     * Returns true as soon as any interface that is up and not loopback has an IPv4 address; this
     * says nothing about whether the endpoint can be reached. A SocketException while listing
     * interfaces is logged and counts as not connected.
     */
    private boolean isConnected() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface interf = interfaces.nextElement();
                if (interf.isUp() && !interf.isLoopback()) {
                    List<InterfaceAddress> adrs = interf.getInterfaceAddresses();
                    for (InterfaceAddress adr : adrs) {
                        InetAddress inadr = adr.getAddress();
                        if (inadr instanceof Inet4Address) {
                            return true;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            LOG.severe("PHILO::" + e);
        }
        return false;
    }
    
    private String processRequest(List<NameValuePair> params, String signature, boolean retry) {
        
        // Checked again on the retry too, so losing the interface between attempts ends the call
        // with ERROR_INTERNAL.
        if (!isConnected()) {
            LOG.severe("PHILO:: No internet connection");
            return ERROR_INTERNAL;
        }
        
        URL url = null;
        try {
            // A malformed URL leaves url null; the body is still built, but the call returns
            // ERROR_INTERNAL below without trying the backup.
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
        }
        
        // Each appendData piece starts with &, so the body begins with a leading &, as in
        // &action=GETBALANCE&accType=..., followed by storeID, POSID, dateTime and signature.
        String postBody = "";
        for (NameValuePair param : params) {
            postBody += appendData(param.getName(), param.getValue());
        }
        String dt = utc.format(new Date());
        // The time string is taken once and used both in the hash and in the dateTime field, so
        // the hashed value and the sent value match.
        String sig = digest(signature + dt + secret);

        postBody += appendData(PARAM_STOREID, storeID);
        postBody += appendData(PARAM_POSID, POSID + "|" + cashierID);
        postBody += appendData(PARAM_DATETIME, dt);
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
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            // After encode the body is plain ASCII, so the writer's default charset doesn't change
            // the bytes; closing the writer finishes the request body before processReply reads
            // the response.
            OutputStreamWriter writer = new OutputStreamWriter(new BufferedOutputStream(con.getOutputStream(), 1024));
            writer.write(postBody);
            writer.close();
        } catch (ProtocolException e) {
        } catch (IOException e) {
            LOG.severe("PHILO::" + e);
            // Clearing con sends the flow into the failover branch below.
            con = null;
        }

        // On the first attempt the endpoints are swapped and the whole request is rebuilt, so the
        // retry gets a fresh dateTime and signature; a failure on the retry ends with
        // ERROR_INTERNAL.
        if (null == con) {
            if (retry) {
                return ERROR_INTERNAL;
            } else {
                // switch endpoint, retry
                String tmp = endpoint;
                endpoint = backup;
                backup = tmp;
                return processRequest(params, signature, true);
            }
        }
        
        // processReply returns null only when retry is false, so the recursion goes at most one
        // level deep.
        String reply = processReply(con, retry);
        // A failed reply has switched the endpoints; the request goes again, to the other one.
        return (null == reply) ? processRequest(params, signature, true) : reply;
    }
    
    private String processReply(HttpURLConnection con) {
        return processReply(con, false);
    }
    
    private String processReply(HttpURLConnection con, boolean retry) {
        
        boolean success = false;
        
        // getErrorStream is non-null only when the server answered with an error status; that body
        // is still read, but success stays false.
        InputStream in = con.getErrorStream();
        StringBuilder reply = new StringBuilder(256);
        try {
            if (in == null) {
                in= con.getInputStream();
                success = true;
            }
            
            // Any status other than 200, such as 201, also counts as failure even when a body was
            // read.
            if (200 != con.getResponseCode()) {
                success = false;
            }
            
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"), 1024);
            char[] buffer = new char[256];
            int len = 0;
            // Reads the whole body as UTF-8 in 256-char chunks; any IOException here, such as a
            // read timeout after 10 seconds, marks the reply failed.
            while ((len = reader.read(buffer)) != -1) {
                reply.append(buffer, 0, len);
            }
            reader.close();
        } catch (UnsupportedEncodingException e) {
            success = false;
        } catch (IOException e) {
            success = false;
        }

        // A failed first attempt swaps endpoint and backup and returns null, which processRequest
        // takes as the signal to resend; a failed retry returns ERROR_INTERNAL and keeps the
        // current order.
        if (!success) {
            if (retry) {
                return ERROR_INTERNAL;
            } else {
                // switch endpoint, retry
                String tmp = endpoint;
                endpoint = backup;
                backup = tmp;
                // the caller sends the request again
                return null;
            }
        }
        
        return reply.toString();
    }

    /**
     * URL-encodes as UTF-8, then turns form encoding into percent encoding: space becomes %20
     * instead of +, * becomes %2A and ~ stays plain. For example a b*~ comes out of URLEncoder as
     * a+b*%7E and becomes a%20b%2A~ after the replacements. Empty text returns at once, and a null
     * never reaches here because appendData checks it.
     */
    private String encode(String source) {
    
        if (source.equals("")) {
            return "";
        }
        
        try {
            return URLEncoder.encode(source, "utf-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null and empty values both give key= with no value.
     */
    private String appendData(String key, String value) {
        return "&" + key + "=" + ((value == null) ? "" : encode(value));
    }
    
    /**
     * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, high nibble first,
     * so the result is always 32 characters. For example byte 0xA5 gives 165/16 = 10 and 165%16 =
     * 5, written a5, and 0x07 gives 07 with its leading zero kept.
     */
    private synchronized String digest(String input) {
        
        byte[] digestBytes = null;
        try {
            digestBytes = md5.digest(input.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        
        String hex = "";
        int msb = 0;
        int lsb = 0;
        for (int i = 0; i < digestBytes.length; i++) {
            msb = (digestBytes[i] & 0xff) / 16;
            lsb = (digestBytes[i] & 0xff) % 16;
            hex = hex + Integer.toHexString(msb) + Integer.toHexString(lsb);
        }
        return hex;
    }
    
    /**
     * Holds one form field; the field's place in the list is its place in the body.
     */
    private class NameValuePair {
        private String name, value;
        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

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
