import Loyalty.Loyalty_2;
import SPAN.SPAN_2;
import ecr.StartAUECR;

/**
 * Connects one terminal driver to the serial port on the command line and runs a purchase:
 * "span" pays 12.50 with SPAN_2, "loyalty" asks the card's balance and redeems 1250 points with
 * Loyalty_2, "auecr" pays 12.50 with StartAUECR (its port must be named in
 * -Dgnu.io.rxtx.SerialPorts). Prints what getData() or the getters return.
 */
public class PaymentTerminalExample
{
	public static void main(String[] args) throws Exception
	{
		// args[0] picks the driver and args[1] is the port; any driver name other than span or
		// loyalty runs StartAUECR.
		String port = args[1];
		if (args[0].equals("span"))
		{
			SPAN_2 span = new SPAN_2();
			System.out.println("connected: " + span.Connect(port));
			// The amount is a decimal string, 12.50.
			span.SendData("12.50", "1", "01");
			System.out.println("purchase: " + reply(span::getData));
		}
		else if (args[0].equals("loyalty"))
		{
			Loyalty_2 loyalty = new Loyalty_2();
			System.out.println("connected: " + loyalty.Connect(port));
			loyalty.BalanceEnquiry("1", "01");
			System.out.println("balance enquiry: " + reply(loyalty::getData));
			// The points are given as a string, 1250.
			loyalty.Redeem("1250", "2", "01");
			System.out.println("redeem: " + reply(loyalty::getData));
		}
		else
		{
			StartAUECR ecr = new StartAUECR(port);
			System.out.println("port found: " + ecr.portStatus() + ", open: " + ecr.openComm());
			// The amount 1250 is 12.50 without its decimal point; fields not used here are empty
			// arrays.
			short result = ecr.sendPurRequest("01".getBytes(), "123".getBytes(), "1250".getBytes(),
					new byte[0], new byte[0], new byte[0], new byte[0], new byte[0]);
			System.out.println("purchase: " + result + " (1 answered, 2 timeout, 3 error)");
			// The response fields are read only when the terminal answered.
			if (result == 1)
				System.out.println("response " + new String(ecr.getRspCode()) + ", amount " + new String(ecr.getRspAmount())
						+ ", card " + new String(ecr.getRspPan()) + " " + new String(ecr.getRspCardType())
						+ ", auth " + new String(ecr.getRspAuthCode()) + ", RRN " + new String(ecr.getRspRrn())
						+ ", " + new String(ecr.getRspAddLineMsg1()));
			ecr.closeComm();
		}
		// exit ends the JVM even if driver threads are still running.
		System.exit(0);
	}

	// the first reply within ten seconds
	private static String reply(java.util.function.Supplier<String> getData) throws InterruptedException
	{
		// The sleep is in the update clause, so it follows each empty poll; 100 polls at 100 ms
		// make about ten seconds, and null or empty counts as no reply.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
		{
			String data = getData.get();
			if (data != null && !data.isEmpty())
				return data;
		}
		return "(no reply)";
	}
}
