// Stand-in for a Hayes modem and its telephone line, on one end of a pseudo-terminal pair (socat
// makes the pair; the modem driver opens the other end).
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * In command mode it echoes what it gets
 * and answers each AT command line: Z resets echo and word results, En sets echo, Vn word (1) or
 * numeric (0) result codes, other commands are taken; the answer is OK. D dials the rest of the
 * line: a number on the busy list answers BUSY, no number at all NO CARRIER (no far end to give
 * a carrier), any other one CONNECT 9600 after a moment, and the modem is on line: what it gets then is echoed back by the far end until "+++"
 * returns it to command mode (OK). ring() sends RING, as an incoming call does.
 *
 * Start: java standin.HayesModem <port> [busy-number ...]   (a line "ring" on its input rings)
 */
public class HayesModem implements Runnable
{
	private static final String[] RESULTS = {"OK", "CONNECT 9600", "RING", "NO CARRIER", "ERROR", null, "NO DIALTONE", "BUSY"};

	private final InputStream in;
	private final OutputStream out;
	private final Set<String> busyNumbers;
	private boolean echo = true;
	private boolean verbose = true;
	private boolean online;

	public HayesModem(String port, Collection<String> busyNumbers) throws IOException
	{
		in = new FileInputStream(port);
		out = new FileOutputStream(port);
		this.busyNumbers = new HashSet<>(busyNumbers);
	}

	public static void main(String[] args) throws Exception
	{
		HayesModem modem = new HayesModem(args[0], Arrays.asList(args).subList(1, args.length));
		Thread line = new Thread(modem);
		line.start();
		System.out.println("modem on " + args[0] + "; type ring to ring it");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String command; (command = console.readLine()) != null; )
			if (command.trim().equalsIgnoreCase("ring"))
				modem.ring();
		line.join();
	}

	public void ring() throws IOException
	{
		result(2);
	}

	public void run()
	{
		StringBuilder command = new StringBuilder();
		int plus = 0;
		try
		{
			for (int c; (c = in.read()) >= 0; )
			{
				if (online)
				{
					send(c);
					// Three '+' in a row escape at once here, with no guard time. A Hayes modem
					// wants a pause of about a second before and after them.
					plus = c == '+' ? plus + 1 : 0;
					if (plus == 3)
					{
						online = false;
						plus = 0;
						result(0);
					}
					continue;
				}
				if (echo)
					send(c);
				if (c == '\r')
				{
					command(command.toString().trim().toUpperCase());
					command.setLength(0);
				}
				else if (c != '\n')
					command.append((char) c);
			}
		}
		catch (IOException e)
		{
			// the driver's end is gone
		}
	}

	private void command(String line) throws IOException
	{
		if (line.isEmpty())
			return;
		if (!line.startsWith("AT"))
		{
			result(4);
			return;
		}
		for (int i = 2; i < line.length(); )
		{
			char c = line.charAt(i++);
			if (c == 'D')
			{
				dial(line.substring(i).replaceAll("[^0-9*#]", ""));
				return;
			}
			int arg = 0;
			while (i < line.length() && Character.isDigit(line.charAt(i)))
				arg = arg * 10 + line.charAt(i++) - '0';
			if (c == 'Z')
				echo = verbose = true;
			else if (c == 'E')
				echo = arg == 1;
			else if (c == 'V')
				verbose = arg == 1;
		}
		result(0);
	}

	private void dial(String number) throws IOException
	{
		if (busyNumbers.contains(number) || number.isEmpty())
		{
			result(number.isEmpty() ? 3 : 7);
			return;
		}
		try
		{
			Thread.sleep(300);
		}
		catch (InterruptedException e)
		{
			return;
		}
		online = true;
		result(1);
	}

	private synchronized void result(int code) throws IOException
	{
		out.write((verbose ? "\r\n" + RESULTS[code] + "\r\n" : code + "\r").getBytes());
		out.flush();
	}

	private synchronized void send(int c) throws IOException
	{
		out.write(c);
		out.flush();
	}
}
