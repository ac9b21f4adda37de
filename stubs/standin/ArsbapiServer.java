// Stand-in for the prepaid / gift-card service that the ARSBAPI clients (SmashController,
// LogController, PrepayXLController) post to.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * It listens on the loopback address, on the port
 * given, with one path per client: /smash, /log and /prepay. Each request's signature is checked
 * the way the clients make it, an MD5 of the action's fields, the dateTime and the shared
 * secret; a bad one is refused. Replies have the clients' form "code;text;field;...", code 0
 * for success. The server keeps gift-card balances, open activations and transactions, the
 * stored transaction logs and a small prepaid product list with a spending limit; a direct
 * top-up (product "DIR.", with an account and a value) costs its value. A value that is not a
 * number is answered 1011.
 *
 * Start: java standin.ArsbapiServer [port [secret]]   (defaults 8089 and "secret")
 */
public class ArsbapiServer {

  private static final String OK = "0;OK;";

  private final HttpServer server;
  private final String secret;
  private final AtomicInteger ids = new AtomicInteger(1000);
  private final Map<String, BigDecimal> balances = new HashMap<String, BigDecimal>();
  private final Map<String, Map<String, String>> open = new HashMap<String, Map<String, String>>();
  private final Map<String, String> logs = new HashMap<String, String>();
  private BigDecimal limit = new BigDecimal("500.00");

  /** Company, then product code to value. */
  private static final Map<String, Map<String, String>> PRODUCTS = new LinkedHashMap<String, Map<String, String>>();
  static {
    Map<String, String> mobile = new LinkedHashMap<String, String>();
    mobile.put("MOB10", "10.00");
    mobile.put("MOB20", "20.00");
    PRODUCTS.put("MOBILE", mobile);
    Map<String, String> power = new LinkedHashMap<String, String>();
    power.put("PWR50", "50.00");
    PRODUCTS.put("POWER", power);
  }

  public ArsbapiServer(int port, String secret) throws IOException {
    this.secret = secret;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/smash", e -> answer(e, "smash"));
    server.createContext("/log", e -> answer(e, "log"));
    server.createContext("/prepay", e -> answer(e, "prepay"));
  }

  public ArsbapiServer start() {
    server.start();
    return this;
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void answer(HttpExchange exchange, String client) throws IOException {
    Map<String, String> p = new HashMap<String, String>();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0)
        p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    String reply;
    synchronized (this) {
      String action = p.getOrDefault("action", "");
      String base = client.equals("smash") ? action + p.get("accType") + p.get("accNo")
          : client.equals("log") ? p.get("POSTXN")
          : action + (action.matches("BEGIN|PROCESS|CANCEL") ? p.get("payload") : "");
      try {
        if (!md5(base + p.get("dateTime") + secret).equals(p.get("signature")))
          reply = "1002;INVALID_SIGNATURE;";
        else if (client.equals("smash"))
          reply = smash(action, p);
        else if (client.equals("log"))
          reply = log(action, p.get("POSTXN"), p.get("value"));
        else
          reply = prepay(action, p);
      } catch (NumberFormatException e) {
        reply = "1011;INVALID_VALUE;";
      }
    }
    byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private String begin(Map<String, String> p) {
    String tid = String.valueOf(ids.incrementAndGet());
    open.put(tid, p);
    return tid;
  }

  private String smash(String action, Map<String, String> p) {
    String accNo = p.get("accNo");
    BigDecimal balance = balances.get(accNo);
    Map<String, String> pending = open.get(p.get("tid"));
    switch (action) {
    case "GETBALANCE":
      return balance == null ? "1003;ACCOUNT_NOT_FOUND;" : OK + balance + ";";
    case "BEGINACT":
      return balance != null ? "1006;ACCOUNT_ACTIVE;" : OK + begin(p) + ";";
    case "BEGINTRAN":
      if (balance == null)
        return "1003;ACCOUNT_NOT_FOUND;";
      if (overdraws(p, balance, new BigDecimal(p.get("value"))))
        return "1004;INSUFFICIENT_FUNDS;" + balance + ";";
      return OK + begin(p) + ";";
    case "PROCESSACT":
    case "PROCESSTRAN":
    case "CANCELACT":
    case "CANCELTRAN":
      if (pending == null || !accNo.equals(pending.get("accNo")) || !pending.get("action").startsWith(action.endsWith("ACT") ? "BEGINACT" : "BEGINTRAN"))
        return "1005;UNKNOWN_TRANSACTION;";
      open.remove(p.get("tid"));
      if (action.startsWith("CANCEL"))
        return OK + p.get("tid") + ";";
      BigDecimal value = new BigDecimal(pending.get("value"));
      if (overdraws(pending, balance, value))
        return "1004;INSUFFICIENT_FUNDS;" + balance + ";";
      balance = action.equals("PROCESSACT") ? value
          : "REDEEM".equals(pending.get("tranType")) ? balance.subtract(value) : balance.add(value);
      balances.put(accNo, balance);
      return OK + p.get("tid") + ";" + balance + ";";
    default:
      return "1007;UNKNOWN_ACTION;";
    }
  }

  /** A redeem more than the balance; checked when it begins and again when it is processed. */
  private static boolean overdraws(Map<String, String> request, BigDecimal balance, BigDecimal value) {
    return "REDEEM".equals(request.get("tranType")) && balance.compareTo(value) < 0;
  }

  private String log(String action, String posTxn, String value) {
    switch (action) {
    case "STORE":
      logs.put(posTxn, value);
      return OK + posTxn + ";";
    case "STATUS":
    case "CANCEL":
      if (!logs.containsKey(posTxn))
        return "1005;UNKNOWN_TRANSACTION;";
      if (action.equals("CANCEL"))
        logs.put(posTxn, "CANCELLED");
      return OK + logs.get(posTxn) + ";";
    default:
      return "1007;UNKNOWN_ACTION;";
    }
  }

  private String prepay(String action, Map<String, String> p) {
    String product = p.get("product");
    switch (action) {
    case "COMPANIES":
      return OK + String.join(",", PRODUCTS.keySet()) + ";";
    case "PRODUCTS":
      Map<String, String> products = PRODUCTS.get(p.get("company"));
      return products == null ? "1008;UNKNOWN_COMPANY;" : OK + String.join(",", products.keySet()) + ";";
    case "VALUE":
    case "BARCODE":
      String value = valueOf(product);
      if (value == null)
        return "1009;UNKNOWN_PRODUCT;";
      return OK + (action.equals("VALUE") ? value : String.format("%013d", Math.abs((long) product.hashCode()))) + ";";
    case "LIMIT":
      return OK + limit + ";";
    case "BEGIN":
      String price = price(p);
      if (price == null)
        return "1009;UNKNOWN_PRODUCT;";
      if (limit.compareTo(new BigDecimal(price)) < 0)
        return "1010;LIMIT_EXCEEDED;";
      return OK + begin(p) + ";" + price + ";";
    case "PROCESS":
    case "CANCEL":
      Map<String, String> pending = open.remove(p.get("payload"));
      if (pending == null)
        return "1005;UNKNOWN_TRANSACTION;";
      if (action.equals("CANCEL"))
        return OK + p.get("payload") + ";";
      limit = limit.subtract(new BigDecimal(price(pending)));
      return OK + p.get("payload") + ";" + String.format("%016d", ids.incrementAndGet() * 7919L) + ";";
    default:
      return "1007;UNKNOWN_ACTION;";
    }
  }

  /** A direct top-up (product "DIR.") costs the value asked for; any other product its list price. */
  private static String price(Map<String, String> request) {
    return request.get("payload").startsWith("DIR.") ? new BigDecimal(request.get("value")).toString() : valueOf(request.get("payload"));
  }

  private static String valueOf(String product) {
    for (Map<String, String> products : PRODUCTS.values())
      if (products.containsKey(product))
        return products.get(product);
    return null;
  }

  static String md5(String text) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
        hex.append(String.format("%02x", b));
      return hex.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
    ArsbapiServer server = new ArsbapiServer(port, args.length > 1 ? args[1] : "secret").start();
    System.out.println("ARSBAPI stand-in on http://127.0.0.1:" + server.getPort() + "/smash, /log and /prepay");
  }
}
