// Stand-in for the card-payment terminal that SPAN.SPAN_2 drives and, in loyalty mode, for the
// loyalty terminal of Loyalty.Loyalty_2, on one end of a pseudo-terminal pair (socat makes the
// pair).
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Both take and give frames 01 00, a length byte, that many bytes (FF 01, the command,
 * then DF tag, length, value ...) and the XOR of the length and those bytes; a frame with a bad
 * XOR is not answered. A status frame has the body FF and the status code.
 *
 * Payment terminal: purchase (00) and refund (02) answer the card, the amount asked for, trace
 * number, date and time, expiry, reference, authorization code, response code (00 approved, 51
 * declined), terminal and merchant ids, card type, processing code and the ECR number sent;
 * terminal id (07), status (14: available), communication test (04: status "connection made"),
 * and the settings (06: read, or set when the request carries them).
 *
 * Loyalty terminal: balance enquiry (01), redeem (00: points taken from the card's balance,
 * declined when it does not hold them), void (02: the points of a redeem of this batch given
 * back) and batch (03: closes the batch). Each answer carries the date as ddMMyy and ends with the
 * terminal id; the driver acknowledges each frame with 06, which is counted.
 *
 * Start: java standin.SpanTerminal <port> [loyalty]   (lines on its input: approve, decline, and
 * idle, which sends the idle-screen status)
 */
public class SpanTerminal implements Runnable
{
	private static final String CARD = "4111111111111111";
	private static final String TERMINAL_ID = "TID00001";

	private final DataInputStream in;
	private final OutputStream out;
	private final boolean loyalty;
	private final Clock clock;
	private final AtomicInteger acks = new AtomicInteger();
	private volatile boolean approve = true;
	private int trace;
	private long balance = 5000;                                   // loyalty points on the card
	private final Map<Long, Long> redeemed = new HashMap<>();      // transaction → points, this batch
	private int batch;
	private String settings = "115";                               // menu, printer, speed code

	public SpanTerminal(String port, boolean loyalty, Clock clock) throws IOException
	{
		in = new DataInputStream(new FileInputStream(port));
		out = new FileOutputStream(port);
		this.loyalty = loyalty;
		this.clock = clock;
	}

	public static void main(String[] args) throws Exception
	{
		SpanTerminal terminal = new SpanTerminal(args[0], args.length > 1 && args[1].equals("loyalty"), Clock.systemDefaultZone());
		Thread line = new Thread(terminal);
		line.start();
		System.out.println((terminal.loyalty ? "loyalty" : "payment") + " terminal on " + args[0] + "; type approve, decline or idle");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String command; (command = console.readLine()) != null; )
		{
			if (command.trim().equals("idle"))
				terminal.status(0x39);
			else if (command.trim().matches("approve|decline"))
				terminal.setApprove(command.trim().equals("approve"));
		}
		line.join();
	}

	public void setApprove(boolean approve)
	{
		this.approve = approve;
	}

	/** The acknowledgements (06) received. */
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
				if (c == 0x06)
					acks.incrementAndGet();
				if (c != 0x01 || in.read() != 0x00)
					continue;
				int length = in.read();
				byte[] body = new byte[length];
				in.readFully(body);
				if (in.read() == check(length, body) && body.length > 2)
					answer(body[2], tags(body));
			}
		}
		catch (IOException e)
		{
			// the driver's end is gone
		}
	}

	private static int check(int length, byte[] body)
	{
		int check = length;
		for (byte b : body)
			check ^= b & 0xff;
		return check;
	}

	private static Map<Integer, byte[]> tags(byte[] body)
	{
		Map<Integer, byte[]> tags = new HashMap<>();
		for (int i = 3; i + 2 < body.length && (body[i] & 0xff) == 0xDF; i += 3 + (body[i + 2] & 0xff))
			tags.put(body[i + 1] & 0xff, Arrays.copyOfRange(body, i + 3, Math.min(body.length, i + 3 + (body[i + 2] & 0xff))));
		return tags;
	}

	private synchronized void answer(int command, Map<Integer, byte[]> request) throws IOException
	{
		ByteArrayOutputStream tags = new ByteArrayOutputStream();
		LocalDateTime now = LocalDateTime.now(clock);
		String code = approve ? "00" : "51";
		if (loyalty)
		{
			trace++;
			if (command == 0x00)
			{
				long points = bcd(request.get(0x04));
				if (!approve || points > balance)
					code = "51";
				else
				{
					balance -= points;
					redeemed.put((long) trace, points);
				}
				tag(tags, 0x02, CARD);
				tag(tags, 0x04, request.get(0x04));
				tag(tags, 0x0B, String.format("%06d", trace));
				tag(tags, 0x29, String.format("%06d", trace));
			}
			else if (command == 0x02)
			{
				long transaction = bcd(request.get(0x2A));
				Long points = approve ? redeemed.remove(transaction) : null;
				code = points == null ? "12" : "00";
				balance += points == null ? 0 : points;
				if (points != null)
					tag(tags, 0x2A, String.format("%06d", transaction));
			}
			else if (command == 0x03)
			{
				redeemed.clear();
				tag(tags, 0x36, String.format("%06d", ++batch));
				code = "00";
			}
			else
				tag(tags, 0x02, CARD);
			tag(tags, 0x0C, now.format(DateTimeFormatter.ofPattern("ddMMyyHHmmss")));
			tag(tags, 0x25, bcd(balance, 4));
			tag(tags, 0x27, code);
			if (request.containsKey(0x81))
				tag(tags, 0x81, request.get(0x81));
			tag(tags, 0x26, TERMINAL_ID);
		}
		else if (command == 0x00 || command == 0x02)
		{
			trace++;
			String date = now.format(DateTimeFormatter.ofPattern("yyMMdd"));
			tag(tags, 0x02, CARD);
			tag(tags, 0x04, request.get(0x04));
			tag(tags, 0x0B, String.format("%06d", trace));
			tag(tags, 0x0C, date + now.format(DateTimeFormatter.ofPattern("HHmmss")));
			tag(tags, 0x0E, new byte[]{0x27, 0x12});
			tag(tags, 0x25, command == 0x02 ? new String(request.get(0x25)) : date + String.format("%06d", trace));
			if (approve)
				tag(tags, 0x26, String.format("%06d", trace * 7919 % 1000000));
			tag(tags, 0x27, code);
			tag(tags, 0x29, TERMINAL_ID);
			tag(tags, 0x2A, "000000000012345");
			tag(tags, 0x82, "VC");
			tag(tags, 0x84, command == 0x02 ? "200000" : "000000");
			tag(tags, 0x81, request.get(0x81));
		}
		else if (command == 0x07)
			tag(tags, 0x83, TERMINAL_ID);
		else if (command == 0x14)
			tag(tags, 0x85, "0");
		else if (command == 0x04)
		{
			status(0x4D);
			return;
		}
		else if (command == 0x06)
		{
			if (request.containsKey(0x0D))
				settings = new String(request.get(0x0D));
			tag(tags, 0x0D, settings);
		}
		byte[] body = tags.toByteArray();
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(new byte[]{(byte) 0xFF, 0x01, (byte) command});
		frame.write(body);
		send(frame.toByteArray());
	}

	/** Sends a status frame, such as 39, the idle screen. */
	public synchronized void status(int code) throws IOException
	{
		send(new byte[]{(byte) 0xFF, (byte) code});
	}

	private void send(byte[] body) throws IOException
	{
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(new byte[]{0x01, 0x00, (byte) body.length});
		frame.write(body);
		frame.write(check(body.length, body));
		out.write(frame.toByteArray());
		out.flush();
	}

	private static void tag(ByteArrayOutputStream tags, int tag, String ascii)
	{
		tag(tags, tag, ascii.getBytes());
	}

	private static void tag(ByteArrayOutputStream tags, int tag, byte[] value)
	{
		tags.write(0xDF);
		tags.write(tag);
		tags.write(value.length);
		tags.writeBytes(value);
	}

	private static long bcd(byte[] digits)
	{
		long value = 0;
		for (byte b : digits)
			value = value * 100 + (b >> 4 & 0x0f) * 10 + (b & 0x0f);
		return value;
	}

	private static byte[] bcd(long value, int length)
	{
		byte[] digits = new byte[length];
		for (int i = length - 1; i >= 0; i--, value /= 100)
			digits[i] = (byte) (value % 100 / 10 << 4 | value % 10);
		return digits;
	}
}
