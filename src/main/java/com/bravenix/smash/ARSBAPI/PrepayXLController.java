/*
 * Acts as a client for a remote prepaid-product service, sending each request as a form-encoded
 * HTTP POST with an MD5 signature and returning the raw semicolon-delimited reply text. The public
 * methods each build an action-specific list of name/value pairs and an action-specific signature
 * string, then pass both to processRequest. processRequest adds store, POS, timestamp and
 * signature fields, writes the body, and hands the connection to processReply. On a failed write
 * or read it swaps the primary and backup endpoints and tries once more. Company, product, value
 * and barcode lookups are cached in static maps shared by every instance and cleared whenever
 * setCashierID runs.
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
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public class PrepayXLController {

	// Report delimiter

	public static final String DLL_DELIMITER = ";";

	// Generic POST Params

	public static final String PARAM_ID = "id";
	public static final String PARAM_TO = "acc";
	public static final String PARAM_DATE = "date";
	public static final String PARAM_APIKEY = "apiKey";
    public static final String PARAM_PAYLOAD = "payload";
    public static final String PARAM_ACTION = "action";
    public static final String PARAM_COMPANY = "company";
    public static final String PARAM_PROVIDER = "provider";
    public static final String PARAM_PRODUCT = "product";
    public static final String PARAM_LOCATION = "location";
    public static final String PARAM_MESSAGE = "message";
    public static final String PARAM_STAFF = "staff";
    public static final String PARAM_LAST = "last";
    public static final String PARAM_VALUE = "value";

    // BAPI specific params
    public static final String PARAM_STOREID = "storeID";
    public static final String PARAM_POSID = "POSID";
    public static final String PARAM_POSTXN = "POSTXN";
    public static final String PARAM_DATETIME = "dateTime";
    public static final String PARAM_SIGNATURE = "signature";

    // Actions

    public static final String ACTION_STATUS = "STATUS";
    public static final String ACTION_PRODUCTS = "PRODUCTS";
    public static final String ACTION_COMPANIES = "COMPANIES";
    public static final String ACTION_PROVIDERS = "PROVIDERS";
    public static final String ACTION_RECEIPT = "RECEIPT";
    public static final String ACTION_VALUE = "VALUE";
    public static final String ACTION_BARCODE = "BARCODE";
    public static final String ACTION_BEGIN = "BEGIN";
    public static final String ACTION_CLOSE = "CLOSE";
    public static final String ACTION_LIMIT = "LIMIT";
    public static final String ACTION_CANCEL = "CANCEL";
    public static final String ACTION_VERIFY = "VERIFY";
    public static final String ACTION_CONFIRM = "CONFIRM";
    public static final String ACTION_PROCESS = "PROCESS";
    public static final String ACTION_ACTIVATE = "ACTIVATE";

    // Report and location actions

    public static final String ACTION_GENLOCATION = "GENLOCATION";
    public static final String ACTION_SUMREPORT = "SUMREPORT";
    public static final String ACTION_LASTREPORT = "LASTREPORT";
    public static final String ACTION_ZREPORT = "ZREPORT";
    public static final String ACTION_ANALYTICALREPORT = "ANALYTICALREPORT";

    // Reply Codes

    public static final String REPLY_OK = "0" + DLL_DELIMITER + "OK" + DLL_DELIMITER;
    /**
     * Starts with "1", so getCompanies and getProducts hand it back without caching it, and
     * getValue and getBarcode do not cache it because it lacks the "0;" prefix.
     */
    public static final String ERROR_INTERNAL = "1001" + DLL_DELIMITER + "ARS_BAPI_NETWORK_ERROR" + DLL_DELIMITER;

    private static final Logger LOG = Logger.getLogger(PrepayXLController.class.getName());

	/**
	 * Used only through the synchronized digest method, because a MessageDigest keeps internal
	 * state while it hashes.
	 */
	private MessageDigest md5;

	private final String secret, storeID;

	/**
	 * Not final because both are exchanged on every failed attempt, so after a failover the former
	 * backup stays the first endpoint tried for later calls on this instance.
	 */
	private String endpoint, backup;

	/**
	 * Sent together as the POSID field in the form "POSID|cashierID"; until setCashierID is called
	 * this is "NA|NA".
	 */
	private String POSID = "NA" , cashierID = "NA";

	/**
	 * Produces a fourteen-digit UTC timestamp that is both sent as dateTime and mixed into the
	 * signature, so the same formatted string must be used for both.
	 */
	private final SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss");

	// Caches

	private static String companyCache = null;
	/**
	 * Static, so every controller instance reads and fills the same entries, keyed by company name
	 * or product code and holding the full reply text.
	 */
	private static final Map<String, String> productCache = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> valueCache = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> barcodeCache = new ConcurrentHashMap<String, String>();

	public PrepayXLController(String primary, String secondary, String storeID, String secret) {

		this.endpoint = primary;
		this.secret = secret;
		this.storeID = storeID;
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));

		// With no usable secondary, backup equals primary, so the failover swap changes nothing
		// and the retry goes to the same host.
		if(null == secondary || secondary.equals("")) backup = primary;
		else backup = secondary;

		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ex) {
		}
	}

	/**
	 * Because the caches are static, this clears cached data for all instances, not just this one.
	 */
	public void setCashierID(String POSID, String cashierID) {

        this.POSID = POSID;
        this.cashierID = cashierID;

        // Clear caches

        companyCache = null;
        productCache.clear();
        valueCache.clear();
        barcodeCache.clear();
	}

	public String getCompanies() {

		// Replies beginning with "1" are returned uncached, so an error such as ERROR_INTERNAL is
		// fetched again on the next call; any other reply is stored.
		if(companyCache == null) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new NameValuePair(PARAM_ACTION, ACTION_COMPANIES));

            String tmp = processRequest(params, ACTION_COMPANIES);

            if(tmp == null) return null;
            if(tmp.startsWith("1")) return tmp;

            companyCache = tmp;
        }

		return companyCache;
	}

	public String getProducts(String company) {

		// Uses the same caching rule as getCompanies, but per company key.
		if(!productCache.containsKey(company)) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new NameValuePair(PARAM_ACTION, ACTION_PRODUCTS));
            params.add(new NameValuePair(PARAM_COMPANY, company));

            String tmp = processRequest(params, ACTION_PRODUCTS);

            if(tmp == null) return null;
            if(tmp.startsWith("1")) return tmp;

            productCache.put(company, tmp);
        }

		return productCache.get(company);
	}

	public String getValue(String product) {

		if(!valueCache.containsKey(product)) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new NameValuePair(PARAM_ACTION, ACTION_VALUE));
            params.add(new NameValuePair(PARAM_PRODUCT, product));

            String tmp = processRequest(params, ACTION_VALUE);

            if(tmp == null) return null;
            // Only a reply beginning with "0;" is cached here, which is stricter than the "1"
            // prefix test used for companies and products.
            if(tmp.startsWith("0;")) valueCache.put(product, tmp);
            else return tmp;
        }

		return valueCache.get(product);
	}

	public String getBarcode(String product) {

		if(!barcodeCache.containsKey(product)) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new NameValuePair(PARAM_ACTION, ACTION_BARCODE));
            params.add(new NameValuePair(PARAM_PRODUCT, product));

            String tmp = processRequest(params, ACTION_BARCODE);

            if(tmp == null) return null;
            if(tmp.startsWith("0;")) barcodeCache.put(product, tmp);
            else return tmp;
        }

		return barcodeCache.get(product);
	}

	/**
	 * Never cached, so each call goes to the server.
	 */
	public String getAvailableLimit() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair(PARAM_ACTION, ACTION_LIMIT));

        return processRequest(params, ACTION_LIMIT);
	}

	/**
	 * Handles ordinary products only; a product code beginning with "DIR." is rejected locally
	 * before any network call.
	 */
	public String beginTransaction(String product, String posTXN) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair(PARAM_ACTION, ACTION_BEGIN));
        params.add(new NameValuePair(PARAM_PAYLOAD, product));
        params.add(new NameValuePair(PARAM_POSTXN, posTXN));

        if(product.startsWith("DIR.")) {

            return "99;ERROR_PRODUCT_FUNCTION;";
        }

        // The signature covers the product code, so for product "X" the signed text starts with
        // "BEGINX".
        return processRequest(params, ACTION_BEGIN + product);
	}

    /**
     * Handles only "DIR." products, which also carry an amount and a target account; any other
     * product gets the local error code 99 without a request.
     */
    public String beginTransaction(String product, String value, String accountNo, String posTXN) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair(PARAM_ACTION, ACTION_BEGIN));
        params.add(new NameValuePair(PARAM_PAYLOAD, product));
        params.add(new NameValuePair(PARAM_TO, accountNo));
		params.add(new NameValuePair(PARAM_VALUE, value));
		params.add(new NameValuePair(PARAM_POSTXN, posTXN));

        if(product.startsWith("DIR.")) return processRequest(params, ACTION_BEGIN + product);

        return "99;ERROR_PRODUCT_FUNCTION;";
	}

	/**
	 * As with beginTransaction, the two-argument form refuses "DIR." products, and the signature
	 * is the action name followed by the transaction ID.
	 */
	public String processTransaction(String product, String transactionID) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair(PARAM_ACTION, ACTION_PROCESS));
        params.add(new NameValuePair(PARAM_PAYLOAD, transactionID));
        params.add(new NameValuePair(PARAM_PRODUCT, product));

        if(product.startsWith("DIR.")) {

            return "99;ERROR_PRODUCT_FUNCTION;";
        }

        return processRequest(params, ACTION_PROCESS + transactionID);
	}

    public String processTransaction(String product, String value, String accountNo, String transactionID) {

	    List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair(PARAM_ACTION, ACTION_PROCESS));
        params.add(new NameValuePair(PARAM_TO, accountNo));
		params.add(new NameValuePair(PARAM_VALUE, value));
        params.add(new NameValuePair(PARAM_PAYLOAD, transactionID));
        params.add(new NameValuePair(PARAM_PRODUCT, product));

        if(product.startsWith("DIR.")) return processRequest(params, ACTION_PROCESS + transactionID);

        return "99;ERROR_PRODUCT_FUNCTION;";
	}

	/**
	 * Accepts any transaction ID without a product check; the signed text is "CANCEL" followed by
	 * that ID.
	 */
	public String cancelTransaction(String transactionID) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair(PARAM_ACTION, ACTION_CANCEL));
        params.add(new NameValuePair(PARAM_PAYLOAD, transactionID));

        return processRequest(params, ACTION_CANCEL + transactionID);
	}

	private String processRequest(List<NameValuePair> params, String signature) {

		// First attempt, no retry yet

		return processRequest(params, signature, false);
	}

	/**
	 * Returns true as soon as it finds an interface that is up, not loopback, and has an IPv4
	 * address; it does not check that any endpoint is actually reachable.
	 */
	private boolean isConnected() {

	    try {

			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

			while(interfaces.hasMoreElements()) {

				NetworkInterface interf = interfaces.nextElement();

				if(interf.isUp() && !interf.isLoopback()) {

					List<InterfaceAddress> adrs = interf.getInterfaceAddresses();

					for(InterfaceAddress adr : adrs) {

						InetAddress inadr = adr.getAddress();

						if(inadr instanceof Inet4Address) return true;
					}
				}
			}

		} catch(SocketException e) {

	    	LOG.severe("PHILO::" + e);
		}

		return false;
	}

	/**
	 * Makes at most two attempts: a failed write or failed read on the first attempt swaps the
	 * endpoints and recurses with retry set, and on that second attempt either failure returns
	 * ERROR_INTERNAL.
	 */
	private String processRequest(List<NameValuePair> params, String signature, boolean retry) {

        // Check for an active connection

        if(!isConnected()) {

            LOG.severe("PHILO:: No internet connection");
            return ERROR_INTERNAL;
        }

	    URL url = null;

		try {
			// A malformed URL leaves url null, and the request then ends with ERROR_INTERNAL
			// without trying the backup.
			url = new URL(endpoint);
		} catch(MalformedURLException e) {
            System.out.println(e.getMessage());
		}

		// Every pair is prefixed with "&", so the body itself starts with "&", for example
		// "&action=LIMIT&storeID=...".
		String postBody = "";

		for(NameValuePair param : params) {

			postBody += appendData(param.getName(), param.getValue());
		}

		// Create the signature

		String dt = utc.format(new Date());

		// The timestamp is taken fresh on each attempt, so a retry is signed with a new dateTime.
		// For a cancel of "T1", this digests "CANCELT1" followed by the timestamp and then the
		// secret.
		String sig = digest(signature + dt + secret);
		postBody += appendData(PARAM_STOREID, storeID);
		postBody += appendData(PARAM_POSID, POSID + "|" + cashierID);
		postBody += appendData(PARAM_DATETIME, dt);
		postBody += appendData(PARAM_SIGNATURE, sig);

		// Initiate the POST

		if(null == url) return ERROR_INTERNAL;

		HttpURLConnection con = null;

		try {

			// The connection is not opened here; getOutputStream below opens it, and a connect
			// failure surfaces there as an IOException.
			con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// Timeout after 10s

			con.setConnectTimeout(10000);
			// Connect and read each get 10000 ms; a read timeout shows up in processReply as an
			// IOException and triggers failover.
			con.setReadTimeout(10000);

			OutputStreamWriter writer = new OutputStreamWriter(new BufferedOutputStream(con.getOutputStream(), 1024));
			writer.write(postBody);
			// Closing the writer flushes the buffered body to the connection before the reply is
			// read.
			writer.close();

		} catch(ProtocolException e) {
        } catch(IOException e) {

			LOG.severe("PHILO::" + e);
			con = null;
		}

		// Issue with the connection: swap endpoints and retry once

		if(null == con) {

			// The second failure gives up here, which stops the recursion from continuing
			// indefinitely.
			if(retry) return ERROR_INTERNAL;

			String tmp = endpoint;
			endpoint = backup;
			backup = tmp;

			return processRequest(params, signature, true);
		}

		// Begin the read

		String reply = processReply(con, retry);
		// A failed reply has switched the endpoints; the request goes again, to the other one.
		return (null == reply) ? processRequest(params, signature, true) : reply;
	}

	private String processReply(HttpURLConnection con) {

		// First attempt, no retry yet

		return processReply(con, false);
	}

    /**
     * A reply counts as successful only when there is no error stream and the status code is 200.
     * An error body is still read, but it is then thrown away.
     */
    private String processReply(HttpURLConnection con, boolean retry) {

        boolean success = false;
        // Returns null when the server sent no error body, which is the case that switches to the
        // normal input stream.
        InputStream in = con.getErrorStream();
        StringBuilder reply = new StringBuilder(256);

        try {

            if(in == null) {

                in = con.getInputStream();
                success = true;
            }

            if(200 != con.getResponseCode()) success = false;

            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"), 1024);

            int len;
            char[] buffer = new char[256];

            while((len = reader.read(buffer)) != -1) {

                reply.append(buffer, 0, len);
            }

            reader.close();

        } catch(UnsupportedEncodingException e) {

            success = false;

        } catch(IOException e) {

            success = false;
        }

        // Issue with the connection

        if(!success) {

            // With retry set, failure is final and yields ERROR_INTERNAL instead of null, so
            // processRequest never recurses more than once.
            if(retry) return ERROR_INTERNAL;

            // The swap happens here rather than in processRequest, so the endpoint order is
            // already changed when the caller repeats the request.
            String tmp = endpoint;
            endpoint = backup;
            backup = tmp;

            // the caller sends the request again
            return null;
        }

        return reply.toString();
    }

	/**
	 * An empty string returns early as "". Because URLEncoder does form encoding, the replacements
	 * turn it into percent encoding.
	 */
	private String encode(String source) {

		if(source.equals("")) return "";

		try {
			// For example, "a b*~" becomes "a+b*%7E" from URLEncoder and then "a%20b%2A~" after
			// the three replacements.
			return URLEncoder.encode(source, "utf-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch(UnsupportedEncodingException ex) {
			throw new RuntimeException(ex);
		}
	}

	private String appendData(String key, String value) {
		// A null value becomes an empty field, for example "&acc=", instead of being skipped.
		return "&" + key + "=" + (value == null ? "" : encode(value));
	}

	/**
	 * Renders the digest as lowercase hex with two digits per byte, so an MD5 result is always 32
	 * characters long.
	 */
	private synchronized String digest(String input) {

		byte[] b = null;

		try { b = md5.digest(input.getBytes("UTF-8")); } catch(UnsupportedEncodingException ex) { }

		String hex = "";
		int msb = 0, lsb = 0;

		for(int i = 0; i < b.length; i++) {

			// Splits each unsigned byte into its high and low nibble; byte 0xAB is 171, giving 10
			// and 11, which become "a" and "b".
			msb = ((int) b[i] & 0xff) / 16;
			lsb = ((int) b[i] & 0xff) % 16;
			hex = hex + Integer.toHexString(msb) + Integer.toHexString(lsb);
		}

		return hex;
	}

	/**
	 * Holds one form field in order. The list order decides the field order in the body, ahead of
	 * the fields that processRequest adds itself.
	 */
	private class NameValuePair {

		private String name;
		private String value;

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
