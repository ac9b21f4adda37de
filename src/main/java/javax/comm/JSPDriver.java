/*
 * Registers the port names reported by SerialPortLocal as serial ports with CommPortIdentifier,
 * and opens SerialPortImpl instances for them on request. When the native list can't be read, one
 * placeholder name, No List, is registered instead. getCommPort returns null for non-serial types
 * or when the port can't be opened, and leaves the IOException message for getLastErrMsg.
 */
package javax.comm;

import Serialio.SerialPortLocal;

import java.io.IOException;
import java.util.Vector;

public class JSPDriver implements CommDriver {
    private Vector portList;
    String errMsg;

    JSPDriver(Vector portList) {
        this.portList = portList;
    }

    public String getLastErrMsg() {
        return errMsg;
    }

    // Here is where we tell javax.comm what ports are available
    public void initialize() {
        System.out.println("javax.comm.SerialPort implementation: version 3.0" + "\r\n" +
                "Copyright (c) 1998-2003 Serialio.com, All Rights Reserved.");

        String[] portList;
        try {
            portList = SerialPortLocal.getPortList();
        } catch (IOException ex) {
            portList = new String[1];
            portList[0] = "No List";
            ex.printStackTrace();
        }

        for (int i = 0; i < portList.length; i++) {
            CommPortIdentifier.addPortName(portList[i], CommPortIdentifier.PORT_SERIAL, this);
        }
    }


    public CommPort getCommPort(String portName, int portType) {
        CommPort port = null;

        if (portType != CommPortIdentifier.PORT_SERIAL) {
            System.out.println(getClass().getName() + " only supports serial ports");
            return port;
        }

        SerialPortImpl spi;

        try {
            spi = new SerialPortImpl(portName);
        } catch (IOException e) {
            // Overwritten on each failure and never cleared on success, so it may describe an
            // earlier call.
            errMsg = e.getMessage();
            spi = null;
        }

        return spi;
    }
}
