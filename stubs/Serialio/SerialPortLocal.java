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
        jssc(() -> opened.openPort());
        port = opened;
        reset();
    }

    public boolean isOpen() {
        return port != null && port.isOpened();
    }

    public void close() throws IOException {
        jssc(() -> port.closePort());
    }

    // Applies the settings to the open port. jssc answers false when it cannot raise DTR and RTS
    // although the line settings took, as on a pseudo-terminal: that answer tells whether the
    // port has modem lines.
    public void reset() throws IOException {
        modemLines = jssc(() -> port.setParams(BIT_RATES[bitRate], dataBits + 5, stopBits + 1, parity));
        jssc(() -> port.setFlowControlMode(handshake >> 4));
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
        if (!modemLines || !jssc(() -> port.setDTR(state)))
            throw new IOException(portName + ": DTR cannot be set");
    }

    public void setRTS(boolean state) throws IOException {
        if (!modemLines || !jssc(() -> port.setRTS(state)))
            throw new IOException(portName + ": RTS cannot be set");
    }

    public void sendBreak(int duration) throws IOException {
        jssc(() -> port.sendBreak(duration));
    }

    public boolean sigCTS() throws IOException {
        return jssc(() -> modemLines && port.isCTS());
    }

    public boolean sigDSR() throws IOException {
        return jssc(() -> modemLines && port.isDSR());
    }

    public boolean sigRing() throws IOException {
        return jssc(() -> modemLines && port.isRING());
    }

    public boolean sigCD() throws IOException {
        return jssc(() -> modemLines && port.isRLSD());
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
        return jssc(() -> port.getInputBufferBytesCount());
    }

    public int txBufCount() throws IOException {
        return jssc(() -> port.getOutputBufferBytesCount());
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
        byte[] data = jssc(() -> port.readBytes(count));
        readSinceRxBufCheck = true;
        return data;
    }

    void write(byte[] data) throws IOException {
        if (!jssc(() -> port.writeBytes(data)))
            throw new IOException(portName + ": write failed");
        sendSinceTxBufEmpty = true;
    }

    private interface JsscCall<T> {
        T call() throws SerialPortException;
    }

    // a jssc call, its failure given as an IOException
    private static <T> T jssc(JsscCall<T> call) throws IOException {
        try {
            return call.call();
        } catch (SerialPortException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
