// Stand-in for the card terminal that ecr.StartAUECR drives, on one end of a pseudo-terminal
// pair (socat makes the pair).
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Frames are STX, the message, ETX and the LRC, the XOR of the
 * message and ETX; a bad LRC is answered NAK (15). ENQ (05) is answered ACK (06). A purchase
 * (PUR) or refund (REF), fields ECR number, receipt number, amount and five additional fields
 * between FS (1C), is answered with the message id, "12", then FS and the fields response code
 * (00 approved, 51 declined), ECR number, receipt number, amount, masked card number, expiry, card
 * type, authorization code, date (yyMMdd), time (HHmmss), reference (date and the receipt
 * number's last six digits) and five lines of text. The driver's ACKs are counted.
 *
 * Start: java standin.EcrTerminal <port>   (lines on its input: approve, decline)
 */
public class EcrTerminal implements Runnable
{
	private static final int STX = 0x02, ETX = 0x03, ENQ = 0x05, ACK = 0x06, NAK = 0x15;
	private static final String FS = "\u001c";

	private final InputStream in;
	private final OutputStream out;
	private final Clock clock;
	private final AtomicInteger acks = new AtomicInteger();
	private volatile boolean approve = true;

	public EcrTerminal(String port, Clock clock) throws IOException
	{
		in = new FileInputStream(port);
		out = new FileOutputStream(port);
		this.clock = clock;
	}

	public static void main(String[] args) throws Exception
	{
		EcrTerminal terminal = new EcrTerminal(args[0], Clock.systemDefaultZone());
		Thread line = new Thread(terminal);
		line.start();
		System.out.println("card terminal on " + args[0] + "; type approve or decline");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String command; (command = console.readLine()) != null; )
			if (command.trim().matches("approve|decline"))
				terminal.setApprove(command.trim().equals("approve"));
		line.join();
	}

	public void setApprove(boolean approve)
	{
		this.approve = approve;
	}

	/** The answers the driver acknowledged (06). */
	public int acks()
	{
		return acks.get();
	}

	public void run()
	{
		try
		{
			for (int c; (c = in.read()) >= 0; )
			{
				if (c == ACK)
					acks.incrementAndGet();
				if (c != STX)
					continue;
				ByteArrayOutputStream message = new ByteArrayOutputStream();
				while ((c = in.read()) >= 0 && c != ETX)
					message.write(c);
				byte[] body = message.toByteArray();
				if (in.read() != lrc(body))
					send(NAK);
				else if (body.length == 1 && body[0] == ENQ)
					send(ACK);
				else
					answer(new String(body, StandardCharsets.ISO_8859_1));
			}
		}
		catch (IOException e)
		{
			// the driver's end is gone
		}
	}

	private static int lrc(byte[] message)
	{
		int lrc = ETX;
		for (byte b : message)
			lrc ^= b & 0xff;
		return lrc;
	}

	private void answer(String request) throws IOException
	{
		String[] fields = request.substring(3).split(FS, -1);
		if (fields.length != 8)
		{
			send(NAK);
			return;
		}
		LocalDateTime now = LocalDateTime.now(clock);
		String date = now.format(DateTimeFormatter.ofPattern("yyMMdd"));
		String receipt = fields[1];
		String auth = approve ? String.format("%06d", Math.floorMod((receipt + fields[2]).hashCode(), 1000000)) : "";
		String answer = request.substring(0, 3) + "12" + FS + String.join(FS,
				approve ? "00" : "51", fields[0], receipt, fields[2], "411111******1111", "2712", "VISA", auth,
				date, now.format(DateTimeFormatter.ofPattern("HHmmss")), date + receipt.substring(receipt.length() - 6),
				approve ? "APPROVED" : "DECLINED", "", "", "", "");
		byte[] body = answer.getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(STX);
		frame.write(body);
		frame.write(ETX);
		frame.write(lrc(body));
		out.write(frame.toByteArray());
		out.flush();
	}

	private void send(int b) throws IOException
	{
		out.write(b);
		out.flush();
	}
}
