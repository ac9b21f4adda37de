/*
 * Opens a SerialPortLocal and hands SerModem two streams over it, with this class as the
 * ModemInterfaceProvider. Through this class SerModem reaches the port's DTR line and name and
 * reports its events. main issues INITIALIZE, CONNECT, DISCONNECT and WAIT_DONE in that order,
 * then stops the modem and closes the port.
 */
import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialPortLocal;
import Serialio.modem.Modem;
import Serialio.modem.ModemEvent;
import Serialio.modem.ModemInterfaceProvider;
import Serialio.modem.SerModem;

import java.io.IOException;

/**
 * Initializes the modem on the serial port named first, dials the number given second with
 * SerModem, hangs up, and prints each modem event.
 */
public class ModemDialExample implements ModemInterfaceProvider
{
	private final SerialPortLocal jsp;

	private ModemDialExample(SerialPortLocal jsp)
	{
		this.jsp = jsp;
	}

	public static void main(String[] args) throws Exception
	{
		SerialPortLocal jsp = new SerialPortLocal();
		jsp.setPortName(args[0]);
		jsp.open();
		SerModem modem = new SerModem(new ModemDialExample(jsp), new SerOutputStream(jsp), new SerInputStream(jsp));
		modem.start();
		modem.setPhoneNumber(args.length > 1 ? args[1] : "5551234");
		modem.request(Modem.INITIALIZE);
		modem.request(Modem.CONNECT);
		modem.request(Modem.DISCONNECT);
		modem.request(Modem.WAIT_DONE);
		modem.stop();
		jsp.close();
	}

	public void modemEvent(ModemEvent me)
	{
		System.out.println("modem event: " + me);
	}

	public void setDTR(boolean state) throws IOException
	{
		// A port that does not report setDTR support gets a printed note in place of the call.
		if (jsp.isSupported("setDTR"))
			jsp.setDTR(state);
		else
			System.out.println("DTR " + (state ? "on" : "off") + ": " + jsp.getPortName() + " has no DTR line");
	}

	public String getDevName()
	{
		return jsp.getPortName();
	}
}
