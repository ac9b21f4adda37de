// Stand-in for the Serialio serial library (not served by any registry): one serial port, with
// the work handed on to jssc. The ports it lists are jssc's and those named in the system
// property serialio.ports (separated as class paths are), e.g. the ends of a socat pty pair.
// Linux tells jssc of no break or line errors outside its own event thread, so sigBreak,
// sigFrameErr, sigOverrun and sigParityErr are reported unsupported.
package Serialio;

import jssc.SerialPortException;
import jssc.SerialPortList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SerialPortLocal {
    // the rate for each Serialio bit-rate code
    private static final int[] BIT_RATES = {110, 150, 300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400};
    private static final List<String> MODEM_LINE_FEATURES = Arrays.asList("setDTR", "setRTS", "sigCD", "sigCTS", "sigDSR", "sigRing");

    private final SerialConfig config = new SerialConfig();
    private jssc.SerialPort port;
    private String portName;
    private int bitRate = 7;        // 9600
    private int dataBits = 3;       // 8 bits
    private int stopBits = 0;       // 1 stop bit
    private int parity = 0;         // none
    private int handshake = 0;      // none
    private boolean modemLines;     // the port has DTR, RTS and the input signals
    int timeoutRx;                  // set by SerInputStream
    int timeoutTx;                  // set by SerOutputStream
    private volatile boolean readSinceRxBufCheck;
    private volatile boolean sendSinceTxBufEmpty;

    public static String[] getPortList() throws IOException {
        List<String> names = new ArrayList<>(Arrays.asList(SerialPortList.getPortNames()));
        for (String name : System.getProperty("serialio.ports", "").split(File.pathSeparator))
            if (!name.isEmpty())
                names.add(name);
        return names.toArray(new String[0]);
    }

    public SerialConfig getConfig() {
        return config;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public String getPortName() {
        return portName;
    }

    public void open() throws IOException {
        jssc.SerialPort opened = new jssc.SerialPort(portName);
        try {
            opened.openPort();
        } catch (SerialPortException e) {
            throw failed(e);
        }
        port = opened;
        reset();
    }

    public boolean isOpen() {
        return port != null && port.isOpened();
    }

    public void close() throws IOException {
        try {
            port.closePort();
        } catch (SerialPortException e) {
            throw failed(e);
        }
    }

    // Applies the settings to the open port. jssc answers false when it cannot raise DTR and RTS
    // although the line settings took, as on a pseudo-terminal: that answer tells whether the
    // port has modem lines.
    public void reset() throws IOException {
        try {
            modemLines = port.setParams(BIT_RATES[bitRate], dataBits + 5, stopBits + 1, parity);
            port.setFlowControlMode(handshake >> 4);
        } catch (SerialPortException e) {
            throw failed(e);
        }
    }

    public boolean isSupported(String feature) {
        if (MODEM_LINE_FEATURES.contains(feature))
            return modemLines;
        return feature.equals("rxReadyCount") || feature.equals("txBufCount");
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getDataBits() {
        return dataBits;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public int getStopBits() {
        return stopBits;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public int getParity() {
        return parity;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    // 0x10 RTS/CTS in, 0x20 RTS/CTS out, 0x40 XON/XOFF in, 0x80 XON/XOFF out: jssc's flags shifted
    public int getHandshake() {
        return handshake;
    }

    public void setHandshake(int handshake) {
        this.handshake = handshake;
    }

    public int getTimeoutRx() {
        return timeoutRx;
    }

    public int getTimeoutTx() {
        return timeoutTx;
    }

    public void setDTR(boolean state) throws IOException {
        try {
            if (!modemLines || !port.setDTR(state))
                throw new IOException(portName + ": DTR cannot be set");
        } catch (SerialPortException e) {
            throw failed(e);
        }
    }

    public void setRTS(boolean state) throws IOException {
        try {
            if (!modemLines || !port.setRTS(state))
                throw new IOException(portName + ": RTS cannot be set");
        } catch (SerialPortException e) {
            throw failed(e);
        }
    }

    public void sendBreak(int duration) throws IOException {
        try {
            port.sendBreak(duration);
        } catch (SerialPortException e) {
            throw failed(e);
        }
    }

    public boolean sigCTS() throws IOException {
        try {
            return modemLines && port.isCTS();
        } catch (SerialPortException e) {
            throw failed(e);
        }
    }

    public boolean sigDSR() throws IOException {
        try {
            return modemLines && port.isDSR();
        } catch (SerialPortException e) {
            throw failed(e);
        }
    }

    public boolean sigRing() throws IOException {
        try {
            return modemLines && port.isRING();
        } catch (SerialPortException e) {
            throw failed(e);
        }
    }

    public boolean sigCD() throws IOException {
        try {
            return modemLines && port.isRLSD();
        } catch (SerialPortException e) {
            throw failed(e);
        }
    }

    public boolean sigBreak() {
        return false;
    }

    public boolean sigFrameErr() {
        return false;
    }

    public boolean sigOverrun() {
        return false;
    }

    public boolean sigParityErr() {
        return false;
    }

    public int rxReadyCount() throws IOException {
        try {
            return port.getInputBufferBytesCount();
        } catch (SerialPortException e) {
            throw failed(e);
        }
    }

    public int txBufCount() throws IOException {
        try {
            return port.getOutputBufferBytesCount();
        } catch (SerialPortException e) {
            throw failed(e);
        }
    }

    public boolean readSinceRxBufCheck() {
        return readSinceRxBufCheck;
    }

    public void clearReadSinceRxBufCheck() {
        readSinceRxBufCheck = false;
    }

    public boolean sendSinceTxBufEmpty() {
        return sendSinceTxBufEmpty;
    }

    public void clearSendSinceTxBufEmpty() {
        sendSinceTxBufEmpty = false;
    }

    // count bytes, which must already be waiting
    byte[] read(int count) throws IOException {
        try {
            byte[] data = port.readBytes(count);
            readSinceRxBufCheck = true;
            return data;
        } catch (SerialPortException e) {
            throw failed(e);
        }
    }

    void write(byte[] data) throws IOException {
        try {
            if (!port.writeBytes(data))
                throw new IOException(portName + ": write failed");
            sendSinceTxBufEmpty = true;
        } catch (SerialPortException e) {
            throw failed(e);
        }
    }

    private IOException failed(SerialPortException e) {
        return new IOException(e.getMessage(), e);
    }
}
