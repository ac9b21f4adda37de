/*
 * Runs a serial-line exchange with a POS terminal. The constructor finds the named serial port,
 * and openComm opens it and registers this object for data-available events. sendPurRequest and
 * sendRefRequest each do the same three things: a handshake of up to seven tries, building a
 * framed request with separated fields and an XOR check byte, and sending it. They then block
 * until the event side posts a result. serialEvent runs when bytes arrive: rcvMsgLevel tells it
 * whether they answer the handshake or are the reply, and checkResMessage checks and splits the
 * reply into the fields the getters return. The caller's thread, two timer threads and the event
 * callback share rcvACK, rcvRES, rcvMsgLevel, ucounter, timeout1 and readBuffer, so the calls must
 * go in this order: constructor, portStatus, openComm, requests, closeComm.
 */
package ecr;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Runnable only to give openComm a thread to start, and SerialPortEventListener so the
 * serial library calls serialEvent when input arrives.
 */
public class StartAUECR implements Runnable, SerialPortEventListener {

    /**
     * Scratch variable of the constructor's port scan, left holding the last port enumerated.
     */
    private CommPortIdentifier portId;
    /**
     * Set only when a serial port's name equals the trimmed assigned name, and null otherwise;
     * openComm opens this identifier.
     */
    private CommPortIdentifier finalPortId;
    private Enumeration portList;
    /**
     * True once the constructor has matched the assigned port name; portStatus reports it.
     */
    private boolean comStatus = false;
    private InputStream inputStream;
    private OutputStream outputStream;
    private SerialPort serialPort;
    private Thread readThread;
    /**
     * Room for 20 serial port names, filled in the order the library enumerates them.
     */
    private String[] allPorts = null;
    /**
     * The rcv arrays below are replaced with new arrays only when checkResMessage accepts a reply,
     * so they hold the last good reply until the next one and are null before the first.
     */
    private byte[] rcvMsgID;
    private byte[] rcvRsp;
    private byte[] rcvRspCode;
    private byte[] rcvEcrNo;
    private byte[] rcvEcrRcpt;
    private byte[] rcvAmount;
    private byte[] rcvPan;
    private byte[] rcvExDate;
    private byte[] rcvIssuer;
    private byte[] rcvAuth;
    private byte[] rcvTDate;
    private byte[] rcvTTime;
    private byte[] rcvRRN;
    private byte[] rcvAddLineMsg1;
    private byte[] rcvAddLineMsg2;
    private byte[] rcvAddLineMsg3;
    private byte[] rcvAddLineMsg4;
    private byte[] rcvAddLineMsg5;
    /**
     * Count of serial ports found so far in the constructor, and the next free index in allPorts.
     */
    private int ii = 0;
    /**
     * Copy of the received bytes, made by checkResMessage once a reply starts with STX; null until
     * then.
     */
    private byte[] recvMessage;
    /**
     * Shared receive buffer of 200 bytes: the handshake answer is read into its start, and reply
     * chunks are appended at ucounter.
     */
    private byte[] readBuffer = new byte[200];
    /**
     * Each timer is created anew per handshake try or request and cancelled on answer or timeout,
     * which ends its background thread.
     */
    private Timer timerENQ;
    private Timer timerREQ;
    public short recvMsgAvailable = 0;
    /**
     * Handshake state: 0 waiting, 1 ACK byte received, 2 timer expired, 3 some other first byte
     * received.
     */
    private short rcvACK = 0;
    /**
     * Request result: 0 waiting, 1 valid reply, 2 timeout, 3 NAK or rejected reply; the request
     * methods poll it and return it.
     */
    public short rcvRES = 0;
    /**
     * 1 while a handshake is in progress and 2 after the request is sent; serialEvent picks its
     * branch by this value.
     */
    private short rcvMsgLevel = 0;
    /**
     * Number of reply bytes stored in readBuffer so far; sendENQ and sendREQ reset it so each
     * reply starts at index 0.
     */
    private int ucounter = 0;
    /**
     * While true, serialEvent reads nothing, so late bytes after a timeout or failed handshake
     * cannot change the result; each request starts by clearing it.
     */
    private boolean timeout1 = false;
    private char ecrnotemp = 0x00;
    private boolean ecrnoflag = false;

    /**
     * Printed at the start of every request.
     */
    public String getVersion() {
        return ("VER 1.0.6");
    }

    /**
     * Zeroes both buffers; recvMessage must already exist, which holds only after checkResMessage
     * has seen a reply starting with STX.
     */
    private void clearRecvMessage() {
        for (int i = 0; i < this.recvMessage.length; i++) {
            this.recvMessage[i] = 0;
        }
        for (int i = 0; i < this.readBuffer.length; i++) {
            this.readBuffer[i] = 0;
        }
    }

    /**
     * Each getter returns the stored array itself, not a copy, so a caller that changes it changes
     * what later calls see.
     */
    public byte[] getRspCode() {
        return this.rcvRspCode;
    }

    public byte[] getRspEcrNo() {
        return this.rcvEcrNo;
    }

    public byte[] getRspEcrRcptNo() {
        return this.rcvEcrRcpt;
    }

    public byte[] getRspAmount() {
        return this.rcvAmount;
    }

    public byte[] getRspPan() {
        return this.rcvPan;
    }

    public byte[] getRspExpiryDate() {
        return this.rcvExDate;
    }

    /**
     * Returns the seventh field of the reply, the one stored in rcvIssuer.
     */
    public byte[] getRspCardType() {
        return this.rcvIssuer;
    }

    public byte[] getRspAuthCode() {
        return this.rcvAuth;
    }

    public byte[] getRspTranDate() {
        return this.rcvTDate;
    }

    public byte[] getRspTranTime() {
        return this.rcvTTime;
    }

    public byte[] getRspRrn() {
        return this.rcvRRN;
    }

    public byte[] getRspAddLineMsg1() {
        return this.rcvAddLineMsg1;
    }

    public byte[] getRspAddLineMsg2() {
        return this.rcvAddLineMsg2;
    }

    public byte[] getRspAddLineMsg3() {
        return this.rcvAddLineMsg3;
    }

    public byte[] getRspAddLineMsg4() {
        return this.rcvAddLineMsg4;
    }

    public byte[] getRspAddLineMsg5() {
        return this.rcvAddLineMsg5;
    }

    /**
     * Resetting rcvRES to 0 is what makes the request's wait loop block until a fresh result;
     * zeroing readBuffer stops a stale first byte from being taken for ACK, NAK or STX. The parsed
     * response arrays are left as they were.
     */
    private void clearVar() {
        this.rcvRES = 0;
        for (int i = 0; i < this.readBuffer.length; i++) {
            this.readBuffer[i] = 0;
        }
    }

    /**
     * Takes the port name to use, for example " COM3 " trimmed to "COM3", and records every serial
     * port name seen along the way.
     */
    public StartAUECR(String assignedPort) {
        allPorts = new String[20];
        // Slots 0 to 18 start as empty strings; slot 19 stays null unless a twentieth serial port
        // fills it.
        for (int i = 0; i < 19; i++) {
            allPorts[i] = "";
        }
        assignedPort = assignedPort.trim();
        // collect the serial ports and look for the assigned one
        portList = CommPortIdentifier.getPortIdentifiers();
        comStatus = false;
        ii = 0;
        while (portList.hasMoreElements()) {
            portId = (CommPortIdentifier) portList.nextElement();
            // Only serial ports are listed and matched; ports of other types are skipped.
            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                allPorts[ii] = portId.getName();
                ii = ii + 1;
                // The match is exact and case-sensitive; if two ports matched, the later one would
                // win.
                if (portId.getName().equals(assignedPort)) {
                    finalPortId = portId;
                    System.out.println("Found port: " + assignedPort);
                    comStatus = true;
                }
            }
        }

    }

    /**
     * Callers must check this before openComm, which opens finalPortId.
     */
    public boolean portStatus() {
        return (comStatus);
    }

    /**
     * Returns the array itself, including its unfilled empty-string entries.
     */
    public String[] getPorts() {
        return (allPorts);
    }

    /**
     * Returns 0 on success, or the first step that failed: 1 port in use, 2 input stream, 3 output
     * stream, 4 listener, 5 line settings. Steps done before a failure are not undone, so with
     * codes 2 to 5 the port stays open.
     */
    public short openComm() {
        short stat = 0;
        try {
            // The port is requested under the owner name "SimpleReadApp", waiting up to 2000 ms
            // for it to be free.
            serialPort = (SerialPort) finalPortId.open("SimpleReadApp", 2000);
        } catch (PortInUseException e) {
            System.out.println("ERROR: PortID open");
            stat = 1;
            return (stat);
        }

        try {
            inputStream = serialPort.getInputStream();
        } catch (IOException e) {
            System.out.println("ERROR: getInputStream");
            stat = 2;
            return (stat);
        }

        try {
            outputStream = serialPort.getOutputStream();
        } catch (IOException e) {
            System.out.println("ERROR: getOutputStream");
            stat = 3;
            return (stat);
        }

        try {
            serialPort.addEventListener(this);
        } catch (Exception e) {
            System.out.println("ERROR: addEventListener");
            stat = 4;
            return (stat);
        }
        // Without this, the listener added above would receive no DATA_AVAILABLE events, and no
        // reply would ever be seen.
        serialPort.notifyOnDataAvailable(true);

        try {
            // 19200 baud, 8 data bits, 1 stop bit, no parity; the terminal must use the same
            // settings.
            serialPort.setSerialPortParams(19200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
        } catch (UnsupportedCommOperationException e) {
            System.out.println("ERROR: setSerialPortParams");
            stat = 5;
            return (stat);
        }
        // The started thread only runs run(), which sleeps and ends; all reading happens in
        // serialEvent.
        readThread = new Thread(this);
        readThread.start();
        return (stat);
    }

    /**
     * Sends the handshake frame and blocks, polling every 200 ms, until serialEvent or the timer
     * sets rcvACK. Returns true only for 1, the ACK case; timeout (2) and a wrong answer (3) give
     * false, and the caller then tries again.
     */
    private boolean sendENQ() {
        rcvMsgLevel = 1;
        rcvACK = 0;
        ucounter = 0;
        int enqlrc = 0;
        // frame: STX ENQ ETX LRC
        byte[] sENQ = new byte[4];
        // Frame is 02 05 03 then the check byte; the check byte is the XOR of everything after
        // STX, here 0x05 ^ 0x03 = 0x06.
        sENQ[0] = 0x02;
        sENQ[1] = 0x05;
        enqlrc = enqlrc ^ 0x05;
        sENQ[2] = 0x03;
        enqlrc = enqlrc ^ 0x03;
        sENQ[3] = (byte) enqlrc;
        System.out.println("Send Login Script");
        sendMsgBuf(sENQ);
        // Argument 2 means 2 × 500 = 1000 ms before timeoutENQ sets rcvACK to 2.
        reminderENQ(2);
        while (rcvACK == 0) {
            delay(200);
        }
        if ((rcvACK != 0) && ((rcvACK != 2) && (rcvACK != 3))) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * Units are half seconds, so seconds × 500 ms; a new Timer is made on each call.
     */
    public void reminderENQ(int seconds) {
        timerENQ = new Timer();
        timerENQ.schedule(new RemindENQ(), seconds * 500); // half a second per unit
    }

    class RemindENQ extends TimerTask {

        public void run() {
            timeoutENQ();
        }
    }

    /**
     * Units are seconds: 360 gives 360000 ms, six minutes, before timeoutREQ fires.
     */
    public void reminderREQ(int seconds) {
        timerREQ = new Timer();
        timerREQ.schedule(new RemindREQ(), seconds * 1000); // secs
    }

    class RemindREQ extends TimerTask {

        public void run() {
            timeoutREQ();
        }
    }

    /**
     * Sets level 2 and clears ucounter before writing, so the first reply byte lands at
     * readBuffer[0] and serialEvent treats it as the reply.
     */
    private void sendREQ(byte[] reqmsg) {
        rcvMsgLevel = 2;
        ucounter = 0;
        System.out.println("Send REQ Message to POS");
        sendMsgBuf(reqmsg);
        reminderREQ(360);
    }

    /**
     * Runs on the timer thread; setting 2 ends sendENQ's wait with false, and cancel ends the
     * timer's thread.
     */
    private void timeoutENQ() {
        rcvACK = 2;
        timerENQ.cancel();
    }

    /**
     * Runs on the timer thread; timeout1 makes serialEvent ignore late bytes, and rcvRES 2 ends
     * the request's wait loop, which then returns 2.
     */
    private void timeoutREQ() {
        try {
            System.out.println("TimeoutREQ executed");
            timeout1 = true;
            rcvRES = 2;
            timerREQ.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Returns false only when the write throws IOException; no flush is done here.
     */
    private boolean sendMsgBuf(byte[] sendMsg) {
        boolean stat = false;
        try {
            outputStream.write(sendMsg); // send buffer
            stat = true;
        } catch (IOException e) {
            stat = false;
        }
        return (stat);
    }

    /**
     * Used for the single ACK (0x06) or NAK (0x15) byte; OutputStream.write(int) sends the low 8
     * bits of the promoted byte.
     */
    private boolean sendMsgBuf(byte sendMsg) {
        boolean stat = false;
        try {
            outputStream.write(sendMsg); // send buffer
            stat = true;
        } catch (IOException e) {
            stat = false;
        }
        return (stat);
    }

    /**
     * An interrupt is swallowed and only ends the sleep early.
     */
    private void delay(long dlay) {
        try {
            Thread.sleep(dlay);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Blocks the caller until done. Returns 2 if the handshake fails, 3 if a field is too long,
     * otherwise the final rcvRES. The frame is STX, "REF", ecrNo, FS, receipt (10), FS, amount
     * (12), FS, five extra fields split by FS, ETX and check byte. The length checks run after the
     * handshake, so a too-long field returns 3 with the handshake done but nothing sent.
     */
    public short sendRefRequest(byte[] ecrNo, byte[] ecrRcptNo, byte[] amount,
            byte[] addField1, byte[] addField2, byte[] addField3, byte[] addField4, byte[] addField5) {
        short stat = 0;
        int msgLength = 0;
        int lrc = 0;
        // The largest frame is 1+3+3+1+10+1+12+1+4×(24+1)+24+1+1 = 158 bytes, so 200 always has
        // room.
        byte[] sendMessage = new byte[200];
        timeout1 = false;
        clearVar();

        System.out.println("Send Connection Script to POS " + this.getVersion());
        // handshake with the terminal, up to seven attempts
        if ((sendENQ() == false)) {
            if ((sendENQ() == false)) {
                if ((sendENQ() == false)) {
                    if ((sendENQ() == false)) {
                        if ((sendENQ() == false)) {
                            if ((sendENQ() == false)) {
                                // Each try waits about one second for its timer, and this extra
                                // pause comes before the last try, so a silent terminal is given
                                // up after roughly eight seconds.
                                delay(1000);
                                if ((sendENQ() == false)) {
                                    System.out.println("Script Timeout");
                                    timeout1 = true;
                                    // Stores the same 2 that is returned, so rcvRES agrees with
                                    // the result.
                                    this.rcvRES = 2;
                                    return (2);
                                }
                            }
                        }
                    }
                }
            }
        }

        // msgLength always counts the bytes written so far and so is also the index where the next
        // field starts.
        sendMessage[0] = 0x02;
        msgLength = msgLength + 1;
        sendMessage[1] = (byte) Integer.parseInt("52", 16); // R
        sendMessage[2] = (byte) Integer.parseInt("45", 16); // E
        sendMessage[3] = (byte) Integer.parseInt("46", 16); // F
        msgLength = msgLength + 3;
        ecrnotemp = 0x00;
        ecrnoflag = false;

        // Up to 3 bytes, copied as given with no padding, so an empty array leaves only the
        // separator.
        if (ecrNo.length > 3) {
            //  ecrNo error
            return (3);
        } else {
            System.out.println("ECR NO " + ecrNo.length);
            for (int y = 0; y < ecrNo.length; y++) {
                System.out.print(String.format("%02X", ecrNo[y]));
            }
        }
        System.out.println();
        for (int a = 0; a < ecrNo.length; a++) {
            sendMessage[a + msgLength] = ecrNo[a];
        }
        msgLength = msgLength + ecrNo.length;
        // Each field but the last is followed by the 0x1c field separator, so fields stay in fixed
        // positions even when empty.
        sendMessage[msgLength] = 0x1c;
        msgLength = msgLength + 1;

        if (ecrRcptNo.length > 10) {
            // ecrRcptNo error
            return (3);
        } else {
            System.out.println("ECR RECEIPT NO " + ecrRcptNo.length);
            for (int y = 0; y < ecrRcptNo.length; y++) {
                System.out.print(String.format("%02X", ecrRcptNo[y]));
            }
        }
        System.out.println();
        // Left-pads with ASCII '0' to 10 bytes: a 3-byte "123" gives padz 7 and sends
        // "0000000123".
        int padz = 10 - ecrRcptNo.length;
        for (int aa = 0; aa < padz; aa++) {
            sendMessage[aa + msgLength] = 0x30;
        }
        int a11 = 0;
        for (int aaa = padz; aaa < 10; aaa++) {
            sendMessage[aaa + msgLength] = ecrRcptNo[a11];
            a11++;
        }
        msgLength = msgLength + 10;
        sendMessage[msgLength] = 0x1c;
        msgLength = msgLength + 1;

        if (amount.length > 12) {
            // amount error
            return (3);
        } else {
            System.out.println("AMOUNT " + amount.length);
            for (int y = 0; y < amount.length; y++) {
                System.out.print(String.format("%02X", amount[y]));
            }
        }
        System.out.println();
        // Same left padding to 12 bytes: "1500" gives padzero 8 and sends "000000001500".
        int padzero = 12 - amount.length;
        for (int aa = 0; aa < padzero; aa++) {
            sendMessage[aa + msgLength] = 0x30;
        }
        int a1 = 0;
        for (int aaa = padzero; aaa < 12; aaa++) {
            sendMessage[aaa + msgLength] = amount[a1];
            a1++;
        }
        msgLength = msgLength + 12;
        sendMessage[msgLength] = 0x1c;
        msgLength = msgLength + 1;

        // Each extra field is 0 to 24 bytes, copied without padding.
        if (addField1.length > 24) {
            //  error
            return (3);
        } else {
            System.out.println("addField1 " + addField1.length);
            for (int y = 0; y < addField1.length; y++) {
                System.out.print(String.format("%02X", addField1[y]));
            }
        }
        System.out.println();
        for (int a = 0; a < addField1.length; a++) {
            sendMessage[a + msgLength] = addField1[a];
        }
        msgLength = msgLength + addField1.length;
        sendMessage[msgLength] = 0x1c;
        msgLength = msgLength + 1;

        if (addField2.length > 24) {
            //  error
            return (3);
        } else {
            System.out.println("addField2 " + addField2.length);
            for (int y = 0; y < addField2.length; y++) {
                System.out.print(String.format("%02X", addField2[y]));
            }
        }
        System.out.println();

        for (int a = 0; a < addField2.length; a++) {
            sendMessage[a + msgLength] = addField2[a];
        }
        msgLength = msgLength + addField2.length;
        sendMessage[msgLength] = 0x1c;
        msgLength = msgLength + 1;

        if (addField3.length > 24) {
            // error
            return (3);
        } else {
            System.out.println("addField3 " + addField3.length);
            for (int y = 0; y < addField3.length; y++) {
                System.out.print(String.format("%02X", addField3[y]));
            }
        }
        System.out.println();

        for (int a = 0; a < addField3.length; a++) {
            sendMessage[a + msgLength] = addField3[a];
        }
        msgLength = msgLength + addField3.length;
        sendMessage[msgLength] = 0x1c;
        msgLength = msgLength + 1;

        if (addField4.length > 24) {
            // addField error
            return (3);
        } else {
            System.out.println("addField4 " + addField4.length);
            for (int y = 0; y < addField4.length; y++) {
                System.out.print(String.format("%02X", addField4[y]));
            }
        }
        System.out.println();

        for (int a = 0; a < addField4.length; a++) {
            sendMessage[a + msgLength] = addField4[a];
        }
        msgLength = msgLength + addField4.length;
        sendMessage[msgLength] = 0x1c;
        msgLength = msgLength + 1;

        if (addField5.length > 24) {
            // addField error
            return (3);
        } else {
            System.out.println("addField5 " + addField5.length);
            for (int y = 0; y < addField5.length; y++) {
                System.out.print(String.format("%02X", addField5[y]));
            }
        }
        System.out.println();
        for (int a = 0; a < addField5.length; a++) {
            sendMessage[a + msgLength] = addField5[a];
        }
        msgLength = msgLength + addField5.length;
        // The last field is closed by ETX instead of a separator.
        sendMessage[msgLength] = 0x03;
        msgLength = msgLength + 1;
        // The check byte XORs every byte from index 1, just after STX, through ETX. Sign extension
        // of negative bytes only touches high bits, which the byte cast below drops.
        for (int aa = 1; aa < msgLength; aa++) {
            lrc = lrc ^ sendMessage[aa];
        }
        sendMessage[msgLength] = (byte) lrc;
        msgLength = msgLength + 1;
        // Copies exactly msgLength bytes, so the unused tail of the 200-byte buffer is not sent.
        byte[] sendMsg = new byte[msgLength];
        for (int a = 0; a < msgLength; a++) {
            sendMsg[a] = sendMessage[a];
        }
        rcvMsgLevel = 2;
        sendREQ(sendMsg);

        // Polls once a second until serialEvent stores 1 or 3, or timeoutREQ stores 2 after 360 s.
        while (rcvRES == 0) {
            delay(1000);
        }
        return (rcvRES);
    }

    /**
     * Same handshake, field rules, padding, frame and return codes as sendRefRequest; only the
     * message ID differs, "PUR" instead of "REF".
     */
    public short sendPurRequest(byte[] ecrNo, byte[] ecrRcptNo, byte[] amount,
            byte[] addField1, byte[] addField2, byte[] addField3, byte[] addField4, byte[] addField5) {
        short stat = 0;
        int msgLength = 0;
        int lrc = 0;
        byte[] sendMessage = new byte[200];
        timeout1 = false;
        clearVar();

        // The seven nested handshake tries that follow, with the pause before the last one, behave
        // as in sendRefRequest.
        System.out.println("Send Connection Script to POS " + this.getVersion());
        // handshake with the terminal, up to seven attempts
        if ((sendENQ() == false)) {
            if ((sendENQ() == false)) {
                if ((sendENQ() == false)) {
                    if ((sendENQ() == false)) {
                        if ((sendENQ() == false)) {
                            if ((sendENQ() == false)) {
                                delay(1000);
                                if ((sendENQ() == false)) {
                                    System.out.println("Script Timeout");
                                    timeout1 = true;
                                    this.rcvRES = 2;
                                    return (2);
                                }
                            }
                        }
                    }
                }
            }
        }

        // STX at index 0, then the three ID bytes at indexes 1 to 3.
        sendMessage[0] = 0x02;
        msgLength = msgLength + 1;
        sendMessage[1] = (byte) Integer.parseInt("50", 16); // P
        sendMessage[2] = (byte) Integer.parseInt("55", 16); // U
        sendMessage[3] = (byte) Integer.parseInt("52", 16); // R
        msgLength = msgLength + 3;
        ecrnotemp = 0x00;
        ecrnoflag = false;

        if (ecrNo.length > 3) {
            // ecrNo error
            return (3);
        } else {
            System.out.println("ECR NO " + ecrNo.length);
            for (int y = 0; y < ecrNo.length; y++) {
                System.out.print(String.format("%02X", ecrNo[y]));
            }
        }
        System.out.println();
        for (int a = 0; a < ecrNo.length; a++) {
            sendMessage[a + msgLength] = ecrNo[a];
        }
        msgLength = msgLength + ecrNo.length;
        sendMessage[msgLength] = 0x1c;
        msgLength = msgLength + 1;

        if (ecrRcptNo.length > 10) {
            // ecrRcptNo error
            return (3);
        } else {
            System.out.println("ECR RECEIPT NO " + ecrRcptNo.length);
            for (int y = 0; y < ecrRcptNo.length; y++) {
                System.out.print(String.format("%02X", ecrRcptNo[y]));
            }
        }
        System.out.println();
        // Receipt number left-padded with '0' to 10 bytes, as in sendRefRequest.
        int padz = 10 - ecrRcptNo.length;
        for (int aa = 0; aa < padz; aa++) {
            sendMessage[aa + msgLength] = 0x30;
        }
        int a11 = 0;
        for (int aaa = padz; aaa < 10; aaa++) {
            sendMessage[aaa + msgLength] = ecrRcptNo[a11];
            a11++;
        }
        msgLength = msgLength + 10;
        sendMessage[msgLength] = 0x1c;
        msgLength = msgLength + 1;

        if (amount.length > 12) {
            // amount error
            return (3);
        } else {
            System.out.println("AMOUNT " + amount.length);
            for (int y = 0; y < amount.length; y++) {
                System.out.print(String.format("%02X", amount[y]));
            }
        }
        System.out.println();
        // Amount left-padded with '0' to 12 bytes.
        int padzero = 12 - amount.length;
        for (int aa = 0; aa < padzero; aa++) {
            sendMessage[aa + msgLength] = 0x30;
        }
        int a1 = 0;
        for (int aaa = padzero; aaa < 12; aaa++) {
            sendMessage[aaa + msgLength] = amount[a1];
            a1++;
        }
        msgLength = msgLength + 12;
        sendMessage[msgLength] = 0x1c;
        msgLength = msgLength + 1;

        if (addField1.length > 24) {
            //  error
            return (3);
        } else {
            System.out.println("addField1 " + addField1.length);
            for (int y = 0; y < addField1.length; y++) {
                System.out.print(String.format("%02X", addField1[y]));
            }
        }
        System.out.println();
        for (int a = 0; a < addField1.length; a++) {
            sendMessage[a + msgLength] = addField1[a];
        }
        msgLength = msgLength + addField1.length;
        sendMessage[msgLength] = 0x1c;
        msgLength = msgLength + 1;

        if (addField2.length > 24) {
            //  error
            return (3);
        } else {
            System.out.println("addField2 " + addField2.length);
            for (int y = 0; y < addField2.length; y++) {
                System.out.print(String.format("%02X", addField2[y]));
            }
        }

        System.out.println();
        for (int a = 0; a < addField2.length; a++) {
            sendMessage[a + msgLength] = addField2[a];
        }
        msgLength = msgLength + addField2.length;
        sendMessage[msgLength] = 0x1c;
        msgLength = msgLength + 1;

        if (addField3.length > 24) {
            // error
            return (3);
        } else {
            System.out.println("addField3 " + addField3.length);
            for (int y = 0; y < addField3.length; y++) {
                System.out.print(String.format("%02X", addField3[y]));
            }
        }

        System.out.println();
        for (int a = 0; a < addField3.length; a++) {
            sendMessage[a + msgLength] = addField3[a];
        }
        msgLength = msgLength + addField3.length;
        sendMessage[msgLength] = 0x1c;
        msgLength = msgLength + 1;

        if (addField4.length > 24) {
            // addField error
            return (3);
        } else {
            System.out.println("addField4 " + addField4.length);
            for (int y = 0; y < addField4.length; y++) {
                System.out.print(String.format("%02X", addField4[y]));
            }
        }

        System.out.println();
        for (int a = 0; a < addField4.length; a++) {
            sendMessage[a + msgLength] = addField4[a];
        }
        msgLength = msgLength + addField4.length;
        sendMessage[msgLength] = 0x1c;
        msgLength = msgLength + 1;

        if (addField5.length > 24) {
            // addField error
            return (3);
        } else {
            System.out.println("addField5 " + addField5.length);
            for (int y = 0; y < addField5.length; y++) {
                System.out.print(String.format("%02X", addField5[y]));
            }
        }

        System.out.println();
        for (int a = 0; a < addField5.length; a++) {
            sendMessage[a + msgLength] = addField5[a];
        }
        msgLength = msgLength + addField5.length;
        sendMessage[msgLength] = 0x03;
        msgLength = msgLength + 1;
        // Check byte is the XOR of indexes 1 through ETX, the same rule checkResMessage applies to
        // the reply.
        for (int aa = 1; aa < msgLength; aa++) {
            lrc = lrc ^ sendMessage[aa];
        }
        sendMessage[msgLength] = (byte) lrc;
        msgLength = msgLength + 1;
        byte[] sendMsg = new byte[msgLength];
        for (int a = 0; a < msgLength; a++) {
            sendMsg[a] = sendMessage[a];
        }
        rcvMsgLevel = 2;
        sendREQ(sendMsg);

        // Blocks, polling each second, until the reply is judged or the 360 s timer fires.
        while (rcvRES == 0) {
            delay(1000);
        }
        return (rcvRES);
    }

    /**
     * Any exception is logged and swallowed, including the one thrown when openComm never set
     * serialPort; the timers are not touched.
     */
    public void closeComm() {
        try {
            serialPort.close();
        } catch (Exception e) {
            System.out.println("ERROR: closeComm");
        }
    }

    /**
     * Sleeps 20 seconds and ends; it takes no part in receiving.
     */
    public void run() {
        try {
            Thread.sleep(20000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Called by the serial library on port events; only DATA_AVAILABLE is handled. The 200 ms
     * sleep lets more of a message arrive before reading. Level 1 reads the handshake answer,
     * level 2 appends reply bytes and judges them, and any other input is read and dropped.
     */
    public void serialEvent(SerialPortEvent event) {
        switch (event.getEventType()) {

            case SerialPortEvent.DATA_AVAILABLE:
                try {
                    // While timeout1 is true nothing is read, so late bytes cannot change a result
                    // already returned.
                    if ((inputStream.available() > 0) && (timeout1 == false)) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        if (rcvMsgLevel == 1) {
                            if (rcvACK == 0) {
                                try {
                                    int numBytes = 0;
                                    while (inputStream.available() > 0) {
                                        // Each read overwrites from index 0, so the latest chunk
                                        // sits at the start and its first byte decides the
                                        // handshake.
                                        numBytes = inputStream.read(readBuffer);
                                    }

                                } catch (IOException e) {
                                }

                                // Any first byte other than 0x06 counts as a wrong answer (3), and
                                // sendENQ's caller then retries.
                                if (readBuffer[0] == 0x06) { // Checking ACK
                                    rcvACK = 1;
                                    timerENQ.cancel();
                                } else {
                                    System.out.println("invalid response from ENQ");
                                    rcvACK = 3;
                                    timerENQ.cancel();
                                }
                                break;
                            }
                        }
                        if (rcvMsgLevel == 2) {
                            if (rcvRES == 0) {
                                try {
                                    int numBytes = 0;
                                    // a reply can come in pieces: each read goes on after the last
                                    while (inputStream.available() > 0 && ucounter < readBuffer.length) {
                                        // Appending stops when the 200-byte buffer is full, so
                                        // ucounter never goes past readBuffer.length.
                                        numBytes = inputStream.read(readBuffer, ucounter, readBuffer.length - ucounter);
                                        ucounter = ucounter + numBytes;
                                    }
                                } catch (IOException e) {
                                }
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                }
                                // The whole buffer is parsed again on every event. A result of 0,
                                // meaning no STX at index 0 or no ETX yet, leaves rcvRES at 0, so
                                // the next event appends more bytes and tries again.
                                rcvRES = checkResMessage(readBuffer);
                                if (rcvRES == 1) {
                                    System.out.println("SEND ACK - OK");
                                    // A valid reply is acknowledged with 0x06 and the 360 s timer
                                    // stopped, so timeoutREQ cannot overwrite the 1.
                                    sendMsgBuf((byte) 0x06);
                                    try {
                                        timerREQ.cancel();
                                    } catch (Exception e) {
                                    }
                                }
                                if (rcvRES == 3) {
                                    System.out.println("SEND NAK INSTEAD OF ACK");
                                    // A NAK or rejected reply is answered with 0x15; the request
                                    // still ends with 3, and nothing here sends the request again.
                                    sendMsgBuf((byte) 0x15);
                                    try {
                                        timerREQ.cancel();
                                    } catch (Exception e) {
                                    }
                                }

                                break;
                            }
                        }
                        // Bytes that arrive in no waiting state, such as after a result is set,
                        // are read into a scratch buffer and dropped so they do not linger in the
                        // stream.
                        byte[] readBuffer1 = new byte[200];
                        try {
                            int numBytes = 0;
                            while (inputStream.available() > 0) {
                                numBytes = inputStream.read(readBuffer1);
                            }
                        } catch (IOException e) {
                        }
                    }
                    break;
                } catch (IOException e) {
                }
        }
    }

    /**
     * Checks the first ucounter bytes. Returns 0 while no STX is at index 0 or no 0x03 byte has
     * arrived yet. Returns 3 for a leading NAK, too few separators, a wrong ID, a refused code, a
     * misplaced ETX or a bad check byte. Returns 1 after storing all 16 fields.
     */
    private short checkResMessage(byte[] resMessage) {
        byte[] msgID = new byte[3];
        msgID[0] = (byte) Integer.parseInt("50", 16);
        msgID[1] = (byte) Integer.parseInt("55", 16);
        msgID[2] = (byte) Integer.parseInt("52", 16);
        String srcv = "";
        short stat = 0;
        int dcount = 0;
        int lrc = 0;
        short fscounter = 0;
        boolean reach03 = false;

        // A leading NAK byte means 3 whatever follows.
        if (resMessage[0] == 0x15) { //nak
            stat = 3;
            return (3);
        }

        if (resMessage[0] != 0x02) { //check STX
            stat = 0;
        } else {
            // Leaves dcount equal to ucounter, the number of bytes received so far.
            for (int b = 0; dcount < ucounter; b++) {
                srcv = srcv + String.format("%02X", resMessage[dcount]);
                dcount = dcount + 1;
            }

            recvMessage = new byte[dcount];
            for (int b = 0; b < dcount; b++) {
                recvMessage[b] = resMessage[b];
                // Any 0x03 byte counts here, including one inside a field or a check byte that
                // happens to be 0x03; the exact ETX position is checked later.
                if (recvMessage[b] == 0x03) {
                    reach03 = true;
                }
            }
            if (reach03 == false) {
                stat = 0;
            } else {
                // Counts separators from index 1 up to but not including the last two positions
                // (ETX and check byte); fewer than 16 is rejected.
                for (int aa = 1; aa < dcount - 2; aa++) {
                    if (resMessage[aa] == 0x1c) {
                        fscounter = (short) (fscounter + 1);
                    }
                }
                if (fscounter < 0x10) { // fs = 16
                    System.out.println("FS ERROR " + fscounter);
                    stat = 3;
                    return (stat);
                }

                // Either ID is accepted whichever request was sent.
                if ((resMessage[1] == (byte) Integer.parseInt("50", 16)) && // P
                        ((resMessage[2] == (byte) Integer.parseInt("55", 16)) && // U
                        (resMessage[3] == (byte) Integer.parseInt("52", 16))) // R
                        || ((resMessage[1] == (byte) Integer.parseInt("52", 16)) && // R
                        ((resMessage[2] == (byte) Integer.parseInt("45", 16)) && // E
                        (resMessage[3] == (byte) Integer.parseInt("46", 16))))) { //F
                    // Bytes 4 and 5 must be ASCII '1','2' or '1','3'.
                    if (((resMessage[4] == (byte) Integer.parseInt("31", 16)) && //1
                            (resMessage[5] == (byte) Integer.parseInt("32", 16))) || // 2
                            ((resMessage[4] == (byte) Integer.parseInt("31", 16)) && resMessage[5] == (byte) Integer.parseInt("33", 16))) {//3

                        // rcvRsp gets "12" in both accepted cases.
                        rcvRsp = new byte[2];
                        rcvRsp[0] = (byte) Integer.parseInt("31", 16); //1
                        rcvRsp[1] = (byte) Integer.parseInt("32", 16); // 2

                        if (dcount < 3) {
                            //error
                            stat = 3;
                        } else {
                            // ETX must sit exactly second to last, with the check byte last; any
                            // extra trailing byte makes this fail.
                            if (resMessage[dcount - 2] != 0x03) {
                                System.out.println("not equal to 0x03");
                                stat = 3;
                                return (stat);
                            }
                            int fsFields = 0;
                            // Counts separators from index 7, where the first field starts, and
                            // needs 15; this is the count of separators that follow fields one
                            // through fifteen and end them.
                            for (int a = 7; a < dcount - 2; a++) {
                                if (resMessage[a] == 0x1c) {
                                    fsFields = fsFields + 1;
                                }
                            }
                            if (fsFields < 15) {
                                System.out.println("FS ERROR " + fsFields);
                                stat = 3;
                                return (stat);
                            }
                            // XOR of indexes 1 through ETX, compared with the last byte, the same
                            // rule used to build requests.
                            for (int a = 1; a < dcount - 1; a++) {
                                lrc = lrc ^ resMessage[a];
                            }
                            if ((byte) lrc == resMessage[dcount - 1]) {
                                String gettemp = "";
                                int datac = 0;
                                int b = 0;
                                // Fields are read in order from index 7, each up to the next
                                // separator, and the +1 between them skips that separator. Each
                                // field is turned into hex text and back, which gives a
                                // byte-for-byte copy: 0x31 0x32 becomes "3132" and then 0x31,
                                // 0x32.
                                int intstat = 7;

                                while (resMessage[intstat] != 0x1c) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                rcvRspCode = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvRspCode[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;
                                while (resMessage[intstat] != 0x1c) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                // Second field; an empty field between two adjacent separators
                                // gives a zero-length array.
                                rcvEcrNo = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvEcrNo[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;
                                while (resMessage[intstat] != 0x1c) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                rcvEcrRcpt = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvEcrRcpt[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;
                                while (resMessage[intstat] != 0x1c) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                rcvAmount = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvAmount[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;
                                while (resMessage[intstat] != 0x1c) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                rcvPan = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvPan[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;
                                while (resMessage[intstat] != 0x1c) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                rcvExDate = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvExDate[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;
                                while (resMessage[intstat] != 0x1c) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                rcvIssuer = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvIssuer[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;
                                while (resMessage[intstat] != 0x1c) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                rcvAuth = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvAuth[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;
                                while (resMessage[intstat] != 0x1c) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                rcvTDate = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvTDate[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;
                                while (resMessage[intstat] != 0x1c) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                rcvTTime = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvTTime[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;
                                while (resMessage[intstat] != 0x1c) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                // Eleventh field, followed by the five additional lines.
                                rcvRRN = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvRRN[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;
                                while (resMessage[intstat] != 0x1c) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                rcvAddLineMsg1 = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvAddLineMsg1[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;
                                while (resMessage[intstat] != 0x1c) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                rcvAddLineMsg2 = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvAddLineMsg2[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;
                                while (resMessage[intstat] != 0x1c) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                rcvAddLineMsg3 = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvAddLineMsg3[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;
                                while (resMessage[intstat] != 0x1c) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                rcvAddLineMsg4 = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvAddLineMsg4[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;
                                // The sixteenth field ends at ETX, not at a separator.
                                while (resMessage[intstat] != 0x03) {
                                    gettemp = gettemp + (String.format("%02X", resMessage[intstat]));
                                    intstat++;
                                    b++;
                                }
                                rcvAddLineMsg5 = new byte[b];
                                datac = 0;
                                for (int aa = 0; aa < b; aa++) {
                                    rcvAddLineMsg5[aa] = (byte) Integer.parseInt(gettemp.substring(datac, (datac + 2)).toString(), 16);
                                    datac = datac + 2;
                                }
                                gettemp = "";
                                datac = 0;
                                b = 0;
                                intstat = intstat + 1;

                                // Only this path sets 1; on every path that returns 3, the stored
                                // fields keep their previous values.
                                stat = 1;
                            } else {
                                stat = 3;
                                // Prints the computed XOR as a signed int.
                                System.out.println("LRC NOT MATCH " + lrc);
                            }
                        }
                    } else {
                        // Any other response code is refused with 3 and nothing is parsed, though
                        // rcvRsp is still set to "12".
                        stat = 3;
                        System.out.println("Invalid Response Code");
                        rcvRsp = new byte[2];
                        rcvRsp[0] = (byte) Integer.parseInt("31", 16); //1
                        rcvRsp[1] = (byte) Integer.parseInt("32", 16); // 2
                    }
                } else { // invalid MSG ID
                    stat = 3;
                    System.out.println("Invalid Message ID");
                }
            }
        }
        return (stat);
    }

    /**
     * Turns hex text into bytes, two digits each: "0A1B" gives {0x0A, 0x1B}. The input must have
     * an even number of digits, and at most 1000 of them to fit the 500-byte scratch array.
     */
    private byte[] string2byte(String stemp) {
        byte[] temp = new byte[500];
        int counter = 0;
        for (int a = 0; a < stemp.length(); a = a + 2) {
            temp[counter] = (byte) Integer.parseInt(stemp.substring(a, a + 2), 16);
            counter = counter + 1;
        }
        byte[] temp1 = new byte[counter];
        for (int n = 0; n < counter; n++) {
            temp1[n] = temp[n];
        }
        return (temp1);
    }
}
