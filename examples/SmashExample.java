import com.bravenix.smash.ARSBAPI.SmashController;

/**
 * Activates a gift card, asks its balance and redeems part of it with SmashController against
 * the service at the URL on the command line, printing each reply.
 */
public class SmashExample
{
	public static void main(String[] args)
	{
		String url = args.length > 0 ? args[0] : "http://127.0.0.1:8089/smash";
		String secret = args.length > 1 ? args[1] : "secret";
		SmashController smash = new SmashController(url, null, "STORE1", secret);
		smash.setCashierID("POS1", "CASHIER1");
		String card = "6001000012345678";

		String begin = smash.beginActivation("GIFT", card, "50.00", "TXN1");
		System.out.println("begin activation:    " + begin);
		// The transaction id is the third ';'-separated field of the begin reply, or empty when
		// the reply has fewer than three fields.
		String tid = begin.split(";").length > 2 ? begin.split(";")[2] : "";
		// That id ties this call to the activation just begun.
		System.out.println("process activation:  " + smash.processActivation("GIFT", card, "50.00", tid));
		System.out.println("balance:             " + smash.getAccountBalance("GIFT", card, "1234"));

		begin = smash.beginTransaction("REDEEM", "GIFT", card, "12.50", "TXN2");
		System.out.println("begin transaction:   " + begin);
		// The id comes from the new reply, not the activation's.
		tid = begin.split(";").length > 2 ? begin.split(";")[2] : "";
		System.out.println("process transaction: " + smash.processTransaction("REDEEM", "GIFT", card, "12.50", tid));
	}
}
