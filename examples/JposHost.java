/*
 * Chooses a JavaPOS control class from the first argument and attaches a listener that prints
 * status changes or input data. It then opens the control under that same name, claims it with a
 * one-second timeout and enables it. Output devices receive the second argument once. The program
 * then blocks on standard input and disables, releases and closes the control when input ends.
 * Getters called inside listener lambdas go through call, because those lambdas cannot throw the
 * checked JposException.
 */
import jpos.BaseJposControl;
import jpos.CashDrawer;
import jpos.FiscalPrinter;
import jpos.Keylock;
import jpos.LineDisplay;
import jpos.MSR;
import jpos.POSKeyboard;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.Scanner;

/**
 * A JavaPOS application for the simulated devices: opens the device named on the command line
 * (a logical name of jpos.xml) through its JavaPOS control, claims and enables it, prints the
 * events it receives, sends an output device a line, and closes it when its input ends.
 */
public class JposHost
{
	public static void main(String[] args) throws Exception
	{
		String name = args.length > 0 ? args[0] : "CashDrawer";
		String line = args.length > 1 ? args[1] : "Hello from JposHost";
		BaseJposControl control;
		switch (name)
		{
		case "CashDrawer":
			CashDrawer drawer = new CashDrawer();
			drawer.addStatusUpdateListener(e -> System.out.println("status " + e.getStatus()));
			control = drawer;
			break;
		case "Keylock":
			Keylock keylock = new Keylock();
			keylock.addStatusUpdateListener(e -> System.out.println("status " + e.getStatus()));
			control = keylock;
			break;
		case "POSKeyboard":
		// DynaKey uses the POSKeyboard control but is opened under its own logical name.
		case "DynaKey":
			POSKeyboard keyboard = new POSKeyboard();
			keyboard.addDataListener(e -> System.out.println("key " + call(keyboard::getPOSKeyData)));
			control = keyboard;
			break;
		case "Scanner":
			Scanner scanner = new Scanner();
			scanner.addDataListener(e -> System.out.println("scan " + new String(call(scanner::getScanData))));
			control = scanner;
			break;
		case "MSR":
			MSR msr = new MSR();
			msr.addDataListener(e -> System.out.println("card " + new String(call(msr::getTrack1Data)) + " | "
					+ new String(call(msr::getTrack2Data)) + " | " + call(msr::getSurname)));
			control = msr;
			break;
		case "LineDisplay":
			control = new LineDisplay();
			break;
		case "POSPrinter":
			control = new POSPrinter();
			break;
		case "FiscalPrinter":
			control = new FiscalPrinter();
			break;
		default:
			throw new IllegalArgumentException("Unknown device " + name);
		}
		// The same string is the switch key and the logical name, so jpos.xml needs an entry with
		// exactly that name.
		control.open(name);
		control.claim(1000);
		control.setDeviceEnabled(true);
		System.out.println(name + " open, claimed " + control.getClaimed() + ", enabled " + control.getDeviceEnabled());
		// Input devices match none of these branches and only report events through their
		// listeners.
		if (control instanceof CashDrawer)
			((CashDrawer) control).openDrawer();
		else if (control instanceof LineDisplay)
			((LineDisplay) control).displayText(line, 0);
		else if (control instanceof POSPrinter)
			((POSPrinter) control).printNormal(POSPrinterConst.PTR_S_RECEIPT, line + "\n");
		else if (control instanceof FiscalPrinter)
			((FiscalPrinter) control).printRecMessage(line);
		System.out.println("Waiting for events; end input to close.");
		// Input bytes are discarded; read returns -1 only at end of stream, which ends the wait.
		while (System.in.read() != -1)
		{
		}
		// Teardown runs in reverse of setup: disable, then release, then close.
		control.setDeviceEnabled(false);
		control.release();
		control.close();
	}

	interface Getter<T>
	{
		T get() throws Exception;
	}

	/**
	 * Wraps any checked exception from the getter in an IllegalStateException, so a method
	 * reference such as scanner::getScanData can be used inside a listener.
	 */
	static <T> T call(Getter<T> getter)
	{
		try
		{
			return getter.get();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
