// Stand-in for the javax.comm API (not served by any registry): the ports a driver registers, by
// name. Loading this class creates the serial driver, JSPDriver, which registers its ports.
package javax.comm;

import java.util.Hashtable;
import java.util.Vector;

public class CommPortIdentifier {
    public static final int PORT_SERIAL = 1;

    private static final Hashtable<String, CommPortIdentifier> ports = new Hashtable<>();

    static {
        // javax.comm loads the drivers listed in its javax.comm.properties file; this stub always
        // creates JSPDriver instead.
        new JSPDriver(new Vector()).initialize();
    }

    private final String name;
    private final int portType;
    private final CommDriver driver;

    private CommPortIdentifier(String name, int portType, CommDriver driver) {
        this.name = name;
        this.portType = portType;
        this.driver = driver;
    }

    public static void addPortName(String portName, int portType, CommDriver driver) {
        ports.put(portName, new CommPortIdentifier(portName, portType, driver));
    }

    public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
        CommPortIdentifier id = ports.get(portName);
        if (id == null)
            throw new NoSuchPortException(portName);
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPortType() {
        return portType;
    }

    // The owner name and timeout are accepted for the API's sake; the driver's open fails at once
    // when the port cannot be had.
    public CommPort open(String appName, int timeout) throws PortInUseException {
        CommPort port = driver.getCommPort(name, portType);
        if (port == null)
            throw new PortInUseException(name + ": " + (driver instanceof JSPDriver ? ((JSPDriver) driver).getLastErrMsg() : "cannot open"));
        return port;
    }
}
