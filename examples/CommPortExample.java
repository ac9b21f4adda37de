import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;

/**
 * Opens the serial port named on the command line through javax.comm (the port must be listed
 * in -Dserialio.ports unless jssc finds it), sets 9600 8N1, sends a line (default "AT") and
 * prints the reply, e.g. the stand-in modem's echo and OK.
 */
public class CommPortExample
{
	public static void main(String[] args) throws Exception
	{
		String line = args.length > 1 ? args[1] : "AT";
		// The 2000 is how long open waits, in milliseconds, for the port to become free.
		SerialPort port = (SerialPort) CommPortIdentifier.getPortIdentifier(args[0]).open("CommPortExample", 2000);
		port.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		port.addEventListener(event -> {
			if (event.getEventType() == SerialPortEvent.DATA_AVAILABLE)
				System.out.println("event: data available");
		});
		port.notifyOnDataAvailable(true);
		// A read then gives up after 2 seconds instead of blocking while the device stays silent.
		port.enableReceiveTimeout(2000);
		// The carriage return ends the command line.
		port.getOutputStream().write((line + "\r").getBytes());
		// Only one read is made, so this pause lets the reply arrive first.
		Thread.sleep(500);
		byte[] reply = new byte[256];
		int n = port.getInputStream().read(reply);
		// CR and LF are shown escaped so the reply prints on one line.
		System.out.println("sent " + line + ", reply: " + new String(reply, 0, n).replace("\r", "\\r").replace("\n", "\\n"));
		port.close();
	}
}
