package javax.comm;

import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

public class SerialPortImpl extends SerialPort
	{

        private SerialConfig cfg = null;
	private SerialPortLocal	jsp = null;
	private SerInputStream	inpStream = null;
	private boolean softDTR; // copy of last DTR voltage
	private boolean softRTS; // copy of last RTS voltage

	private boolean portOpen = false;
	private SerialPortEventTask seTask;
        private String osName =
                new String(System.getProperty("os.name"));

	public SerialPortImpl(String portName) throws IOException
	    {
	    // The name must be set before open. The input stream is built on the open port, and the
	    // event task is started last so it sees an open port.
	    jsp = new SerialPortLocal();
            cfg = jsp.getConfig();
	    jsp.setPortName(portName);
	    jsp.open();
	    inpStream = new SerInputStream(jsp);
	    portOpen = true;
	    name = portName;
	    if (seTask == null)
	        {
		seTask = new SerialPortEventTask(this, jsp );
		seTask.start();
		}
	    }

	// Get data rate. javax comm returns an int. Serialio returns
	// a special value SerialConfig.BAUDnnn.  We need to translate
	// SerialConfig.BAUDnnn to the numeric value nnn.  The values
	// are packed in the bitRate array, according to the values
	// of BAUDnnn

	private static final int[] bitRate = { 110, 150, 300, 600, 1200,
			   2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400 };

	public int getBaudRate()
	    {
	    return( bitRate[jsp.getBitRate()] );
	    }

	// Translation tables between Serialio and javax.comm
	// constants. Entries at the same index correspond,
	// e.g. Serialio stop bits 0 maps to javax.comm STOPBITS_1,
	// 1 maps to STOPBITS_2.
	 
	private static final int jspDataBits[] =
	    { 0, 1, 2, 3 };
	private static final int jxDataBits[] =
	    { 5, 6, 7, 8 };

	private static final int jspStopBits[] =
	    { 0, 1 };

	private static final int jxStopBits[] =
	    { 1, 2 };

	private static final int jspParity[] =
	    { 0, 1, 2, 3, 4 };
	private static final int jxParity[] =
	    { 0, 1, 2, 3, 4 };

	private static final int jspFlow[] =
	    { 0, 1, 2, 3 };

	public int getDataBits()
	    {
	    // A Serialio value missing from the table is returned as -1.
	    int n1 = jsp.getDataBits();
	    int n2 = -1;
	    for (int i=0; i<jspDataBits.length; i++)
	        if (n1 == jspDataBits[i])
		    n2 = jxDataBits[i];
	    return(n2);
	    }

	public int getStopBits()
	    {
	    int n1 = jsp.getStopBits();
	    int n2 = -1;
	    for (int i=0; i<jspStopBits.length; i++)
	        if (n1 == jspStopBits[i])
		    n2 = jxStopBits[i];
	    return(n2);
	    }

	public int getParity()
	    {
	    int n1 = jsp.getParity();
	    int n2 = -1;
	    for (int i=0; i<jspParity.length; i++)
	        if (n1 == jspParity[i])
		    n2 = jxParity[i];
	    return(n2);
	    }

        // If handshakeMapping is true, each javax.comm flow control
        // flag maps to its own Serialio handshake bit
        // (0x10/0x20 hardware, 0x40/0x80 software); if false,
        // Sun's combined mapping is used.

	public int getFlowControlMode()
	    {
	boolean handshakeMapping = true;
	if (handshakeMapping)
          {
            // Serialio handshake bits: 0x10 RTS/CTS in, 0x20 RTS/CTS out, 0x40 XON/XOFF in, 0x80
            // XON/XOFF out. Each set bit adds one javax.comm flag.
            int v = jsp.getHandshake();
            int c = FLOWCONTROL_NONE;
            if ( (v & 0x40) == 0x40)
                {
                c |= FLOWCONTROL_XONXOFF_IN;
                }
            if ( (v & 0x80) == 0x80) 
                {
                c |= FLOWCONTROL_XONXOFF_OUT;
                }
            if ( (v & 0x10) == 0x10)
                {
                c |= FLOWCONTROL_RTSCTS_IN;
                }
            if ( (v & 0x20) == 0x20)
                {
                c |= FLOWCONTROL_RTSCTS_OUT;
                }
            return c;
          }
        else
          {
    	  int n1 = jsp.getHandshake();
	      int n2 = -1;
          final int CD2 = FLOWCONTROL_RTSCTS_IN | FLOWCONTROL_RTSCTS_OUT;
          final int CD3 = FLOWCONTROL_XONXOFF_IN | FLOWCONTROL_XONXOFF_OUT;
          if (n1 == 0)
              n2 = FLOWCONTROL_NONE;
          else if (n1 == 1)
              n2 = CD3;
          else
              n2 = CD2;
	  return(n2);
          }
	}

	public void setFlowControlMode(int c2)
                    throws UnsupportedCommOperationException
	    {
        boolean handshakeMapping = true;
        if (handshakeMapping)
          {
            // Each javax.comm flag sets its own handshake bit, e.g. RTSCTS_IN|RTSCTS_OUT gives
            // 0x30. FLOWCONTROL_NONE gives 0. Flags outside these four are ignored.
            int c = 0;
            if ( (c2 & (FLOWCONTROL_RTSCTS_IN)) == FLOWCONTROL_RTSCTS_IN)
                {
                c |= 0x10;
                }
            if ( (c2 & (FLOWCONTROL_RTSCTS_OUT)) == FLOWCONTROL_RTSCTS_OUT)
                {
                c |= 0x20;
                }
            if ( (c2 & (FLOWCONTROL_XONXOFF_IN)) ==
                                           FLOWCONTROL_XONXOFF_IN)
                {
                c |= 0x40;
                }
            if ( (c2 & (FLOWCONTROL_XONXOFF_OUT)) ==
                                           FLOWCONTROL_XONXOFF_OUT)
                {
                c |= 0x80;
                }
            jsp.setHandshake(c);
          }
        else
          {
	      final int CD1 = FLOWCONTROL_NONE;
	
	      if (c2 == CD1)
	    	  jsp.setHandshake(0);
	      else if ( (c2 & FLOWCONTROL_XONXOFF_IN) ==
	    		  FLOWCONTROL_XONXOFF_IN ||
      			  (c2 & FLOWCONTROL_XONXOFF_OUT) ==
                FLOWCONTROL_XONXOFF_OUT)
	    	  jsp.setHandshake(1);
	      else if ( (c2 & FLOWCONTROL_RTSCTS_IN) ==
	    		  FLOWCONTROL_RTSCTS_IN	 ||
				  (c2 & FLOWCONTROL_RTSCTS_OUT) ==
    			  FLOWCONTROL_RTSCTS_OUT)
	    	  jsp.setHandshake(2);
	      else
	          throw new UnsupportedCommOperationException(
	              "FlowControl not supported: " + c2);
          }
	  // The handshake change takes effect only after the reset done here.
	  reOpen();
	  }

	// Send RS232 break signal for the given duration.

	public void sendBreak(int duration)
	    {
	    // The IOException is replaced by an unchecked exception; its message is not kept.
	    try{ jsp.sendBreak(duration); }
	    catch(IOException ioe) { throw new RuntimeException(
		"sendBreak failed"); }
	    }

	// Set BaudRate, DataBits, StopBits and Parity. Each value is
	// applied as it is checked; the first unsupported one throws
	// an UnsupportedCommOperationException, leaving the values
	// before it changed.

	public void setSerialPortParams(int baudRate, int dataBits,
		int stopBits, int parity)
			throws UnsupportedCommOperationException
		{
		// Check baud rate
		boolean sbr = false;
		// The index into bitRate is the Serialio rate code, e.g. 9600 is at index 7, so
		// setBitRate(7) is sent. The exact baud value must match an entry.
		for (int i=0; i<bitRate.length; i++)
		    if (baudRate == bitRate[i])
			{ jsp.setBitRate(i); sbr = true; }
		if (sbr == false)
		    throw new UnsupportedCommOperationException(
			"Unsupported bitrate");

		// Check data bits
		boolean sdb = false;
		for (int i=0; i<jxDataBits.length; i++)
		    if (dataBits == jxDataBits[i])
			{ jsp.setDataBits(jspDataBits[i]); sdb = true; }
		if (sdb == false)
		    throw new UnsupportedCommOperationException(
			"Unsupported dataBits");

		// Check stop bits
		boolean ssb = false;
		for (int i=0; i<jxStopBits.length; i++)
		    if (stopBits == jxStopBits[i])
			{ jsp.setStopBits(jspStopBits[i]); ssb = true; }
		if (ssb == false)
		    throw new UnsupportedCommOperationException(
			"Unsupported stopBits");

		// Check parity
		boolean spp = false;
		for (int i=0; i<jxParity.length; i++)
		    if (parity == jxParity[i])
			{ jsp.setParity(jspParity[i]); spp = true; }
		if (spp == false)
		    throw new UnsupportedCommOperationException(
			"Unsupported parity");

		// Settings take effect only after the port is reset, which happens once here after all
		// four values are applied.
		reOpen();
		}

    // Used by setDTR and setRTS to form the warning message.
	private String rightWayMsg =
	  "The correct thing to do is to throw an UnsupportedCommOperationException"+
	  " however Sun's API does not define this."+
	  " For source code compatability with Sun's API we can not do it the correct way."+
	  " You should contact Sun and encourage them to fix their API."+
	  " (We suggested they do this in early 1998)";


	// Set DTR True to raise voltage on DTR line
	
   	public void setDTR(final boolean state)
	   {
	   // The requested state is recorded even when the platform cannot set DTR, so isDTR reports
	   // the request, not the line voltage.
	   this.softDTR = state; // return value from isDTR()

	   // On an unsupported platform only a console warning is printed and no exception is thrown,
	   // matching the javax.comm signature.
	   if (jsp.isSupported("setDTR") == false)
	      {
	      String eMsg = "Warning: setting DTR is not supported on this platform. "+
	      rightWayMsg;
	      System.out.println(eMsg);
	      return;
	      }
           try{ jsp.setDTR(state); }
           catch(IOException ioe) { throw new RuntimeException(
           "setDTR failed"); }
	   }

	// Return last state set by setDTR

	public boolean isDTR()
	   {
	   return(softDTR);
	   }

	// Set RTS True to raise voltage on RTS line

	public void setRTS(boolean state)
	   {
	   // Recorded before the support check, so isRTS returns the request even if the line is not
	   // changed.
	   softRTS = state; // return value for isRTS()

	   if (jsp.isSupported("setDTR") == false)
	      {
	      String eMsg =
	      "Warning: setting RTS is not supported on this platform. "+rightWayMsg;
	      System.out.println(eMsg);
	      return;
	      }
           try{ jsp.setRTS(state); }
           catch(IOException ioe) { throw new RuntimeException(
		   "setRTS failed"); }
	   }

	// Return last state set by setRTS

	public boolean isRTS()
	   {
	   return(softRTS);
	   }

	// Return true if CTS input line is true

	public boolean isCTS()
	   {
           try{ return(jsp.sigCTS()); }
           catch(IOException ioe) { throw new RuntimeException(
                  "isCTS failed"); }
	   }

	// Return true if DSR input line is true

	public boolean isDSR()
	   {
           try{ return(jsp.sigDSR()); }
           catch(IOException ioe) { throw new RuntimeException(
                  "isDSR failed"); }
	   }

	// Return true if RI input line is true

	public boolean isRI()
	   {
           try{ return(jsp.sigRing()); }
           catch(IOException ioe) { throw new RuntimeException(
                  "isRI failed"); }
	   }

	// Return true if CD input line is true

	public boolean isCD()
	   {
           try{ return(jsp.sigCD()); }
           catch(IOException ioe) { throw new RuntimeException(
                  "isCD failed"); }
	   }

	public void addEventListener(SerialPortEventListener serialport_eventlistener)
				throws TooManyListenersException
	   {
	   seTask.addEventListener(serialport_eventlistener);
	   }

	public void removeEventListener()
	   {
	   seTask.removeEventListener();
	   }

	// Select events for which we can receive notification

	// Toggle DATA_AVAILABLE event notification
	public void notifyOnDataAvailable(boolean sel)
	   {
	   seTask.setWatchEvent(SerialPortEvent.DATA_AVAILABLE, sel);
	   }

	// Toggle OUTPUT_BUFFER_EMPTY event notification
	public void notifyOnOutputEmpty(boolean sel)
	   {
	   seTask.setWatchEvent(SerialPortEvent.OUTPUT_BUFFER_EMPTY, sel);
	   }

	// Toggle CTS event notification
	public void notifyOnCTS(boolean sel)
	   {
	   seTask.setWatchEvent(SerialPortEvent.CTS, sel);
	   }

	// Toggle DSR event notification
	public void notifyOnDSR(boolean sel)
	   {
	   seTask.setWatchEvent(SerialPortEvent.DSR, sel);
	   }

	// Toggle RI event notification
	public void notifyOnRingIndicator(boolean sel)
	   {
	   seTask.setWatchEvent(SerialPortEvent.RI, sel);
	   }

	// Toggle CD event notification
	public void notifyOnCarrierDetect(boolean sel)
	   {
	   seTask.setWatchEvent(SerialPortEvent.CD, sel);
	   }

	// Toggle OE event notification
	public void notifyOnOverrunError(boolean sel)
	   {
	   seTask.setWatchEvent(SerialPortEvent.OE, sel);
	   }

	// Toggle PE event notification
	public void notifyOnParityError(boolean sel)
	   {
	   seTask.setWatchEvent(SerialPortEvent.PE, sel);
	   }

	// Toggle FE event notification
	public void notifyOnFramingError(boolean sel)
	   {
	   seTask.setWatchEvent(SerialPortEvent.FE, sel);
	   }

	// Toggle BI event notification
	public void notifyOnBreakInterrupt(boolean sel)
	   {
	   seTask.setWatchEvent(SerialPortEvent.BI, sel);
	   }

	/**
	 * The same input stream is returned on every call, so threshold, timeout and framing settings
	 * apply to all readers.
	 */
	public InputStream getInputStream() throws IOException
		{ return(inpStream); }

        public OutputStream getOutputStream() throws IOException
    	    {
		// A new output stream is created on each call, all writing to the same port.
		return( new SerOutputStream( jsp ));
	    }


	/**
	 * Reads the name from the Serialio port, not from the name field set in the constructor.
	 */
	public String getName() { return(jsp.getPortName()); }

	// Close port. Throws RuntimeException if there is an error.

	public void close()
	    {
	    // A second close is a no-op.
	    if (portOpen == false)
	    		return;
	    // The event task is aborted before the native port is closed. On EPOC the join is bounded
	    // by the larger port timeout plus 5000 ms, so close never waits indefinitely. If any step
	    // throws, portOpen stays true, so a later close tries again.
	    try	{
			seTask.abort();
                        // On EPOC wait for the event thread
                        // to finish for some time.
                        if (osName.equals("EPOC")
                           )
                        {
                        int ttx = jsp.getTimeoutTx();
                        int trx = jsp.getTimeoutRx();
                        int tf = trx;
                        if (ttx > trx)
                             tf = ttx;
                        seTask.join(tf + 5000); // wait some time
                        }
	    	jsp.close();
	    	seTask = null;
	    	super.close();
		portOpen = false;
	    	}
	    catch(Exception ioe)
              {
                ioe.printStackTrace();
	    	throw new RuntimeException(getClass().getName() + ": Close " +
					"failed: " + ioe.getMessage());
              }
	    }

	/**
	 * The size is stored in the config obtained at construction, and the reset applies it.
	 */
	public void setInputBufferSize(int size)
	    {
	    cfg.setRxLen(size);
	    reOpen();
	    }

	public int getInputBufferSize()
	    {
	    // Returns the configured size, which may differ from what the driver actually uses.
	    return( cfg.getRxLen());
	    }

	public void setOutputBufferSize(int size)
	    {
	    cfg.setTxLen(size);
	    reOpen();
	    }

	public int getOutputBufferSize()
	    {
	    return(cfg.getTxLen());
	    }

	// Re-open the port so that changed serial parameters
	// take effect.
        public void reOpen()
          {
            try
            {
            // The DTR state is read from the soft copy before reset so that setDTR can drive the
            // line back to the last requested level once the port has been reset.
            boolean s = isDTR();
	    // The event task is paused before reset and resumed only after DTR is restored, so it does
	    // not poll the port while it is being reset.
	    seTask.begPause();
            // Pause wait in ms. On EPOC it is the larger of the tx and rx timeouts plus 5000, e.g.
            // tx 2000 and rx 3000 give 8000.
            int tf = 1000;
            if (osName.equals("EPOC")
               )
            {
            int ttx = jsp.getTimeoutTx();
            int trx = jsp.getTimeoutRx();
            tf = trx;
            if (ttx > trx)
                tf = ttx;
            tf = tf + 5000;
            }
	    seTask.waitPause(tf);
	    jsp.reset();
            setDTR(s);
            seTask.endPause();
            }
            catch(Exception ioe)
                {
	  	  // Any failure, including one from the pause calls, surfaces as an unchecked exception
	  	  // carrying only the message.
	  	  throw new RuntimeException(
                  "reOpen failed: " + ioe.getMessage());
                }
          }

	protected void finalize()
		{ seTask.abort();  }

	public String toString()
		{ return(getClass().getName()+"[]"); }

	// Enable or disable receive threshold. When enabled, the threshold
	// should be 1 or greater.

	public void enableReceiveThreshold(int thresh)
	    { inpStream.setRcvThreshold(thresh); }

	public void disableReceiveThreshold()
	    { inpStream.setRcvThreshold(1); }

	public boolean isReceiveThresholdEnabled()
	    {
	    // A threshold of 1 counts as disabled, so enableReceiveThreshold(1) reads back as not
	    // enabled.
	    if ((inpStream.getRcvThreshold()) > 1)
		    return(true);
	    return(false);
	    }

	public int getReceiveThreshold()
	    { return(inpStream.getRcvThreshold()); }

	// Enable or disable receive timeout.

	public void enableReceiveTimeout(int toms)
	    { inpStream.setRcvTimeout(toms); }

	public void disableReceiveTimeout()
	    { inpStream.setRcvTimeout(0); }

	public boolean isReceiveTimeoutEnabled()
	    {
	    // A timeout of 0 means disabled. Any positive value counts as enabled.
	    if ((inpStream.getRcvTimeout()) > 0)
		    return(true);
	    return(false);
	    }

	public int getReceiveTimeout()
	    { return(inpStream.getRcvTimeout()); }

	// Enable receive framing

	public void enableReceiveFraming(int framing_byte)
	    {
	    inpStream.setRcvFrameChar(framing_byte); 
	    }

	// Disable receive framing

	public void disableReceiveFraming()
	    { inpStream.setRcvFrameChar(-1); }

	// Return true if receive framing is enabled

	public boolean isReceiveFramingEnabled()
	    {
	    // -1 marks framing as off. Any other value, including 0, is treated as a framing byte.
	    if (inpStream.getRcvFrameChar() != -1)
	        return(true);
	    return(false);
	    }

	// Return framing byte.

	public int getReceiveFramingByte()
	    { return(inpStream.getRcvFrameChar()); }
	}
