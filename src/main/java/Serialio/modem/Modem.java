package Serialio.modem;

import Serialio.SnoopInputStream;
import Serialio.SnoopListener;
import Serialio.SnoopLoop;
import Serialio.SnoopLoopListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.ResourceBundle;

/***************************************************************************
Name:
        Modem

Description:
        Hayes style modem driven by an internal task (thread).

<p>The task performs requests passed to request() one at a time
(INITIALIZE, DIAL_BLIND, CONNECT, DISCONNECT, WAIT_RING, GET_CONNECT, ...).
Results are reported as ModemEvent objects to the ModemInterfaceProvider.

<p>Typical sequence:

   1. Create Modem, set interface provider and streams.
   2. Call start() to start the modem task, at this point
      modem is in "not initialized" state.
   3. Issue INITIALIZE request.
   4. Issue DIAL_BLIND or CONNECT request to dial the phone number
      set with setPhoneNumber().
   5. Disconnect is done by request(Modem.DISCONNECT), it drops DTR.

***************************************************************************/
public class Modem implements SnoopLoopListener, SnoopListener
{
  private static String banner1 = "Serialio.modem: version 1.6";
  private static String banner2 = "Copyright (c) 1999-2003 Example Vendor, All Rights Reserved.";
  protected String eMsg;            // put here error message if any
  private int evRequest;            // current/previous request
  /**
   * A request stays here from request() until the worker finishes and doModemEvent(), ABORT, WAIT_DONE
   * or STOP clears it. Meanwhile further request() callers block, so requests run strictly one at a
   * time.
   */
  private int requestCode = 0;      // 0-idle, >0-request code
  protected boolean abortRequest;   // set by abort()
  protected boolean stopRequest;    // set to stop task loop request
  protected boolean stopWaitRing;    // set to stop waiting for ring
  private boolean dialBlindRequest = true; // true-dial only, false-connect mode
  private boolean notifyBeforeModemEvent = true; // true- clear request before the event is delivered

  protected String evMsg;           // put here message to makeup event
  protected ModemEvent me;          // ModemEvent to ride on

  protected OutputStream mos;       // modem output stream
  protected InputStream mis;        // modem input stream
  protected ModemInterfaceProvider mip;  // modem hardware interface provider

  // language support
  protected ModemStatusAcceptor statusMsgNotify = null; // customized status messages notify
  protected Locale curLocale = new Locale("en", "US"); // default English locale
  protected ResourceBundle sMsgs;                        // string messages, default

  // modem status flags
  private boolean isInitialized = false; // true:modem has been initialized
  private boolean isConnected = false;  // true:modem got CONNECT

  protected SnoopLoop spy;                 // modem inputstream spy
  private SnoopInputStream sis;                  // to spy input

  private int connectWaitTime = 70;              // seconds to answer
  private int tmoInit = 3000;                    // ms waiting for initialize
  private boolean showModemStatus = true;              // true:generate status
  private boolean showModemStatusExpert = false;       // true:generate expert status
  private boolean showModemData = false;               // true:print modem data
  private long connectTimeWaitBeg;

  protected ModemTask mTask;                 // modem task

  // for snooping input stream
  private byte[] reply;             // modem reply on command

  // configuration parameters
  private byte cmdInit[] = "".getBytes(); // initialize string
  private byte dialCmd[] = "ATDT".getBytes();  // dial command
  private byte ansOK[]   = "\r\nOK".getBytes();  // modem returns this on good command
  private byte cmdAttn[] = "+++".getBytes();  // attention command
  private byte cmdEnter[]= "\r".getBytes();     // enter command
  protected byte phoneNumber[] =  "123".getBytes(); // number to dial, default

/*-------------------------------------------------
  Creates Modem object.
  Modem has to be initialized before use.
-------------------------------------------------*/
public Modem()
{
  System.out.println(banner1 +
                    "\n" +
                    banner2);
  mip = null;
  mos = null;
  mis = null;
  stopRequest = false;
  isInitialized = false;
}
public Modem(ModemInterfaceProvider mip, OutputStream mos, InputStream mis)
{
  this();
  this.mip = mip;
  this.mos = mos;
  this.mis = mis;
  mTask = new ModemTask(this);    // create last because it uses variable created above
  mTask.start();
}
/*--------------------------------------------------
 Start modem task.
--------------------------------------------------*/
public void start()
{
  // Must run before any request, because every worker method reads sMsgs. The three-argument
  // constructor starts the task but does not load it.
  sMsgs = ResourceBundle.getBundle("Serialio.modem.LangModem", curLocale);
  if (mTask == null)
  {
    mTask = new ModemTask(this);
    stopRequest = false;
    mTask.start();
  }
}
/*--------------------------------------------------
 Controlling methods.
--------------------------------------------------*/
public void setLocale(Locale curLocale)
{
  this.curLocale = curLocale;
  sMsgs = ResourceBundle.getBundle("Serialio.modem.LangModem", this.curLocale);
}
public void setInterfaceProvider(ModemInterfaceProvider mip)
{
   this.mip = mip;
}
public void setStreams(OutputStream mos, InputStream mis)
{
  if (mis != null) this.mis = mis;
  if (mos != null) this.mos = mos;
}
public void setInitCommand(String s)
{
  cmdInit = s.getBytes();
}
public void setDialCommand(String s)
{
  dialCmd = s.getBytes();
}
public void setInitTime(int tmo)
{
  tmoInit = tmo;
}
public byte[] getConnectMsg()
{
  // Returns a copy of the first rdCnt bytes, so the caller cannot change rdBuf.
  byte b[] = new byte[rdCnt];
  System.arraycopy(rdBuf, 0, b, 0, rdCnt);
  return b;
}
public boolean isInitialized()
{
  return isInitialized;
}
/*-------------------------------------------------
 Sets status acceptor to customize messages generated by modem.
-------------------------------------------------*/
public void setModemStatusAcceptor(ModemStatusAcceptor statusMsgNotify)
{
  this.statusMsgNotify = statusMsgNotify;
}
public ModemStatusAcceptor getModemStatusAcceptor()
{
  return statusMsgNotify;
}
public void setConnectWaitTime(int connectWaitTime)
{
  this.connectWaitTime = connectWaitTime;
}
public int getConnectWaitTime()
{
  return connectWaitTime;
}
public void setShowModemStatus(boolean showModemStatus)
{
   this.showModemStatus = showModemStatus;
}
public boolean getShowModemStatus()
{
   return showModemStatus;
}
public void setShowModemStatusExpert(boolean showModemStatusExpert)
{
   this.showModemStatusExpert = showModemStatusExpert;
}
public boolean getShowModemStatusExpert()
{
  return showModemStatusExpert;
}
public void setShowModemData(boolean showModemData)
{
   this.showModemData = showModemData;
}
public boolean getShowModemData()
{
  return showModemData;
}
public void setPhoneNumber(String s)
{
   phoneNumber = s.getBytes();
}
public String getPhoneNumber()
{
   return new String(phoneNumber);
}
/*-------------------------------------------------
 Set/get notify before modem event occur flag.
-------------------------------------------------*/
public void setNotifyBeforeModemEvent(boolean notifyBeforeModemEvent)
{
   this.notifyBeforeModemEvent = notifyBeforeModemEvent;
}
public boolean getNotifyBeforeModemEvent()
{
   return notifyBeforeModemEvent;
}
/*-------------------------------------------------
 Core loop snoop response.
-------------------------------------------------*/
public void snoopLoopEvent(byte b[], int cnt)
{
   if (showModemData) statusMsg(new String(b, 0, cnt));
}
/*-------------------------------------------------
 Response for snoop filter.
-------------------------------------------------*/
public void snoopEvent(byte reply[])
{
  this.reply = reply;
  sis.removeSnoop(this);
}
/*-------------------------------------------------
 I/O task methods.
-------------------------------------------------*/
 private Object lock = new Object();
 public final static int INITIALIZE  =1;
 public final static int DIAL_BLIND  =2;
 public final static int CONNECT     =3;
 public final static int ABORT       =4;
 public final static int DISCONNECT  =5;
 public final static int WAIT_DONE   =6;
 public final static int STOP        =7;
 public final static int WAIT_RING   =8;
 public final static int GET_CONNECT =9;
 public final static int STOP_WAIT_RING =10;
 // STOP_WAIT_RING is handled at once: it neither blocks nor
 // becomes the pending request.

 // while waiting for ring every RING fires a ModemEvent.

/*-------------------------------------------------
 Get pending request if the one is waiting.
 If no request has been made wait until request comes.
 Additionally we provide termination flag for have the
 ability to terminate thread instantly.
-------------------------------------------------*/
private int getRequest()
{
 synchronized (lock)
 {
   // The code is returned without being cleared; clearing is left to the worker so callers stay
   // blocked until the work is done.
   while (requestCode == 0)
   {
      try {lock.wait();} catch(InterruptedException x)
      {
           // abort() interrupts this thread. Only a pending STOP ends the wait; any other
           // interrupt resumes waiting.
           if (requestCode == STOP) return STOP;
           continue;
      }
   }
   return requestCode;
 }
}
/*-------------------------------------------------
 Request modem task to perform operation code.
-------------------------------------------------*/
public void request(int r)
{
  // Handled outside the lock because WAIT_RING is still pending while ringDetect() loops, so a
  // normal request would block until ringing stops.
  if (r == STOP_WAIT_RING)
  {
     stopWaitRing = true;
     return;
  }
   synchronized (lock)
   {
      if (r == 0) // clear
      {
         requestCode = 0;
         lock.notify();
         return;
      }
      // Blocks the caller until the previous request has been completed and cleared.
      while (requestCode != 0) try {lock.wait();} catch(InterruptedException x){}
      requestCode = r;
      lock.notify();
   }
}
/*-------------------------------------------------
**************************************************
   Class ModemTask
**************************************************
-------------------------------------------------*/
static class ModemTask extends Thread
{
  private final Modem modem;

  ModemTask(Modem modem)
  {
    this.modem = modem;
  }
  public void run()
  {
    for (;;)
    {
      if (modem.stopRequest) break;
      int rc = modem.getRequest();
      modem.evRequest = rc; // remember current request
      switch (rc)
      {
        case INITIALIZE : modem.initialize(); break;
        // Clearing dialBlindRequest keeps the inner dialBlind() call from sending its own event;
        // connect() sends the single result.
        case CONNECT : modem.dialBlindRequest = false; modem.connect(modem.phoneNumber); break;
        case DIAL_BLIND : modem.dialBlindRequest = true; modem.dialBlind(modem.phoneNumber); break;
        case ABORT: modem.abort(); modem.request(0); break;
        case DISCONNECT: modem.disconnect(); break;
        // Only clears the request, so request(WAIT_DONE) returns once every earlier request has
        // finished, which makes it usable as a barrier.
        case WAIT_DONE: modem.request(0); break;
        // With mTask null, start() would create and start a fresh task.
        case STOP      : modem.request(0); modem.stopRequest = true; modem.mTask = null; break;
        case WAIT_RING : modem.ringDetect(); break;
        case GET_CONNECT : modem.connectedDetect(); break;
      }
    }
  }
}
/*-------------------------------------------------
 Check communication streams.
-------------------------------------------------*/
protected void checkOpen() throws ModemException
{
  if (mip == null || mos == null || mis == null)
     throw new ModemException(sMsgs.getString("configBad"));
}
/*-------------------------------------------------
 Checks master modem status.
-------------------------------------------------*/
protected void checkInitialized() throws ModemException
{
  if (!isInitialized)
     throw new ModemException(sMsgs.getString("notInit"));
}
/*-------------------------------------------------
 Worker methods.

 We propose to run them only in the task
-------------------------------------------------*/
private void doModemEvent(ModemEvent me)
{
  // With the flag set, the request is cleared before the provider hears of it. A provider can then
  // call request() from inside modemEvent() without waiting forever, because request() blocks
  // while requestCode is nonzero and only this thread clears it. With the flag cleared, the
  // provider must not issue a request from the callback.
  if (notifyBeforeModemEvent) request(0);
  mip.modemEvent(me);
  if (!notifyBeforeModemEvent) request(0);
}
private void initialize()
{
  try
  {
    checkOpen();

    statusMsg(sMsgs.getString("initialize") + "...");
    //-- Try to initialize DTR
    statusMsgExpert("Set DTR...");
    mip.setDTR(true);
    // Gives the modem a second after DTR rises before the first command is sent.
    Thread.sleep(1000);
    //-- Set portSpy as the thread to detect all contents from port
    sis = new SnoopInputStream(mis);
    spy = new SnoopLoop(this, sis, 100);
    //-- Lets try to talk the modem.
    byte cmd[] = "ATZ\r".getBytes();                // common reset command
    byte cmdVerb[]  = "ATV1\r".getBytes(); // set word result codes
    //-- The initialization sequence.
    if (!cmdReply(cmd, ansOK, tmoInit))
    {
      // Modem does not reply or speed mismatched.
      // we try the last desperate move to reset toggling DTR.
      toggleDTR();
      // One retry after toggling DTR; a second failure gives up with the device name in the
      // message.
      if (!cmdReply(cmd, ansOK, tmoInit))
      {
        eMsg = sMsgs.getString("connectedTo") + " " + mip.getDevName() + " " + sMsgs.getString("notResponding");
        throw new ModemException(eMsg);
      }
    }
    if (!cmdReply(cmdVerb, ansOK, tmoInit))
    {
      throw new ModemException(sMsgs.getString("setWordModeFailed"));
    }
    pause(2000);
    // An init string of zero or one byte is skipped, so the default empty string sends nothing.
    if (cmdInit.length > 1)
    {
        statusMsg(sMsgs.getString("configure") + "...");
        if (!cmdReply(cmdInit, ansOK, 10000))
        {
           eMsg = sMsgs.getString("noAckConfig");
           throw new ModemException(eMsg);
        }
    }
    pause(100);
    evMsg = sMsgs.getString("initDone");
    // In every worker 5 marks success and 1 failure; ringDetect() uses 3 for each ring and
    // connectedDetect() uses 2.
    me = new ModemEvent(this, evRequest, 5, evMsg);
    // Set only after every step replied OK; a failure at any step leaves it false.
    isInitialized = true;
  }
  catch(Exception e)
  {
    evMsg = e.getMessage();
    me = new ModemEvent(this, evRequest, 1, evMsg);
  }
  doModemEvent(me);
}
/*-------------------------------------------------
 Places modem to command mode.

 Must be started only under modem task.
-------------------------------------------------*/
public void commandMode() throws IOException, InterruptedException
{
   checkOpen();
   checkInitialized();
   statusMsg(sMsgs.getString("sndAttnCmd"));
   cmdReply(cmdAttn, ansOK, 4000);
}
/*-------------------------------------------------
 Dial phone number in blind mode (without waiting for answer).

 Must be started only under modem task.
-------------------------------------------------*/
private void dialBlind(byte number[])
{
  try
  {
    checkOpen();
    checkInitialized();

    String num = new String(phoneNumber);
    statusMsg(sMsgs.getString("dialNumber") + " " + num + "...");

    mos.write(dialCmd);
    mos.write(number);
    mos.write(cmdEnter);
    mos.flush();

    evMsg = sMsgs.getString("dialBlindDone");
    me = new ModemEvent(this, evRequest, 5, evMsg);
  }
  catch (Exception e)
  {
    e.printStackTrace();
    evMsg = e.getMessage();
    me = new ModemEvent(this, evRequest, 1, evMsg);
  }
  if (dialBlindRequest) doModemEvent(me);
}
/*-------------------------------------------------
 Dial phone number and detect carrier.

 Must be started only under task.
-------------------------------------------------*/
private void connect(byte number[])
{
  try
  {
    checkOpen();
    checkInitialized();
    isConnected = false;

  // watch for dial result codes
    sis.addSnoop(this, "\r\nNO DIALTONE", true);
    sis.addSnoop(this, "\r\nNO CARRIER", true);
    sis.addSnoop(this, "\r\nCONNECT", true);
    sis.addSnoop(this, "\r\nBUSY", true);
    reply = null;       // we wait for reply

    if (number != null)
    {
      evRequest = DIAL_BLIND;
      dialBlind(number);
    }
    // evRequest was switched to DIAL_BLIND for the dial; it is set back so the result event
    // reports the CONNECT request.
    evRequest = CONNECT;

    long t0 = System.currentTimeMillis();

    // Polls every 500 ms until the deadline; with the default 70 s that is at most about 140
    // polls. Reading the available bytes is what feeds the snoops.
    long deadTime = System.currentTimeMillis() + connectWaitTime * 1000;
    do
    {
      int avail = sis.available();
      if (avail > 0) rdCnt = sis.read(rdBuf, 0, avail);
      if (reply != null) break;
      Thread.sleep(500);
    } while (System.currentTimeMillis() < deadTime);

    long responseTime = System.currentTimeMillis() - t0;
    if (reply == null)
    {
      eMsg = sMsgs.getString("tmoResponse");
      throw new ModemException(eMsg);
    }
    statusMsgExpert(sMsgs.getString("responseAfter") + " " +
                    responseTime + " ms");

    if(contains("NO DIALTONE"))
    {
      eMsg = sMsgs.getString("noDialTone");
      throw new ModemException(eMsg);
    }
    if(contains("BUSY"))
    {
      eMsg = sMsgs.getString("numberBusy");
      throw new ModemException(eMsg);
    }
    if(contains("NO CARRIER"))
    {
      eMsg = sMsgs.getString("noCarrier");
      throw new ModemException(eMsg);
    }
    // isConnected becomes true only when the reply holds CONNECT, and disconnect() drops DTR only
    // in that case.
    if(contains("CONNECT"))
    {
      isConnected = true;
      statusMsg(sMsgs.getString("connected"));
    }
    eMsg = sMsgs.getString("connectDone");
    me = new ModemEvent(this, evRequest, 5, eMsg);
  }
  catch (Exception e)
  {
    evMsg = e.getMessage();
    me = new ModemEvent(this, evRequest, 1, evMsg);
  }
  doModemEvent(me);
}
/*-------------------------------------------------
 Disconnect.

 Must be started only under task.
-------------------------------------------------*/
private void disconnect()
{
  try
  {
    if (isConnected)
    {
      mip.setDTR(false);
      eMsg = sMsgs.getString("disconnected");
      me = new ModemEvent(this, evRequest, 5, eMsg);
      // Returns after its own event so the trailing doModemEvent() does not fire a second one.
      doModemEvent(me);
      return;
    }
    eMsg = sMsgs.getString("notConnected");
    me = new ModemEvent(this, evRequest, 1, eMsg);
  }
  catch (Exception e)
  {
    eMsg = e.getMessage();
    me = new ModemEvent(this, evRequest, 1, eMsg);
  }
  doModemEvent(me);
}
/*-------------------------------------------------
 Write some command to modem and wait due reply timeout
 received reply that forced as equal to expected.

 Must be started only under task.
-------------------------------------------------*/
public boolean cmdReply(String cmd, String reply, int timeout)
   throws IOException, InterruptedException
{
  return cmdReply(cmd.getBytes(), reply.getBytes(), timeout);
}
public boolean cmdReply(byte cmd[], byte reply[], int timeout)
   throws IOException, InterruptedException
{
  eMsg = sMsgs.getString("sendingCmd") + ": " + new String(cmd);
  statusMsgExpert(eMsg);
  mos.write(cmd);

  eMsg = sMsgs.getString("waiting") + " "
       + timeout + " ms "
       + sMsgs.getString("forReplyOf") + ": " + new String(reply);
  statusMsgExpert(eMsg);
  // True only when spy.waitFor() gives a value above -1 within timeout ms; spy must already exist.
  if (spy.waitFor(reply, timeout) > -1) return true;
  return false;
}
/*-------------------------------------------------
 Wait for ring until stopped.

 Must be started only under task.
-------------------------------------------------*/
private void ringDetect()
{
  boolean ringSent = false;
  try
  {
    checkOpen();
    checkInitialized();
    isConnected = false;

    sis.addSnoop(this, "RING", true);
    reply = null;       // we wait for reply

    long t0 = System.currentTimeMillis();
    long deadTime = 0L;
    long unused = 0L;
    int tmp = 0;
    // Reset on entry so a STOP_WAIT_RING sent before this wait does not end it at once.
    stopWaitRing = false;
    do
    {
      int avail = sis.available();
      if (avail > 0) sis.read(rdBuf, 0, avail);
      if (reply != null)
      {
        long responseTime = System.currentTimeMillis() - t0;
        evMsg = sMsgs.getString("gotRing");
        statusMsgExpert(evMsg + " : " +
                        responseTime + " ms");
        me = new ModemEvent(this, evRequest, 3, evMsg);
        // Each RING is reported and clears the request, yet the loop keeps running until
        // stopRequest or stopWaitRing is set.
        doModemEvent(me);
        ringSent = true;
        reply = null;       // we wait for reply
        // The snoop removes itself on each hit, so it is re-armed to catch the next RING.
        sis.addSnoop(this, "RING", true);
      }
      Thread.sleep(500);
    } while (!stopRequest && !stopWaitRing);
    evMsg = sMsgs.getString("stopWaitRing");
    me = new ModemEvent(this, evRequest, 5, evMsg);
  }
  catch (Exception e)
  {
    evMsg = e.getMessage();
    me = new ModemEvent(this, evRequest, 1, evMsg);
  }
  if (ringSent) mip.modemEvent(me); else doModemEvent(me);
}
/*-------------------------------------------------
 Wait for CONNECT.

 Must be started only under task.
-------------------------------------------------*/
private void connectedDetect()
{
  // Builds a new snooped stream, so this can wait without INITIALIZE. An empty command is written
  // and CONNECT is awaited for connectWaitTime seconds.
  sis = new SnoopInputStream(mis);
  spy = new SnoopLoop(this, sis, 100);
  byte CONNECT[] = "CONNECT".getBytes();
  try
  {
    if (!cmdReply("".getBytes(), CONNECT, connectWaitTime * 1000))
    {
      throw new ModemException(sMsgs.getString("Timeout waiting for CONNECT"));
    }
    evMsg = "got CONNECT";
    me = new ModemEvent(this, evRequest, 2, evMsg);
  }
  catch (Exception e)
  {
    evMsg = e.getMessage();
    me = new ModemEvent(this, evRequest, 1, evMsg);
  }
  System.out.println("connectedDetect: doModemEvent next");
  doModemEvent(me);
}
/*-------------------------------------------------
 Set DTR (Data Terminal Ready) signal.
-------------------------------------------------*/
public void setDTR(boolean state) throws IOException
{
  mip.setDTR(state);
}
/*-------------------------------------------------
 Convenient experimental methods.
-------------------------------------------------*/
public void write(String s) throws IOException
{
  mos.write(s.getBytes());
}
public void write(byte b[]) throws IOException
{
  mos.write(b);
}
private void toggleDTR() throws IOException, InterruptedException
{
  mip.setDTR(false);
  pause(100);
  mip.setDTR(true);
}
/*-------------------------------------------------
 Print modem status using ModemStatusAcceptor,
 if it has been set.
 Terminal console otherwise.
-------------------------------------------------*/
public void statusMsgExpert(String msg)
{
   if (!showModemStatusExpert) return;
   System.out.print(msg + "\n");
}
public void statusMsg(String msg)
{
   if (!showModemStatus) return;
   if (statusMsgNotify != null)
      statusMsgNotify.statusMsgEvent(msg);
   else
      System.out.print(msg + "\n");
}
public void statusMsgLn(String msg)
{
   statusMsg(msg + "\n");
}
/*-------------------------------------------------
 Sleep for given milliseconds.
-------------------------------------------------*/
private void pause(int timeout) throws InterruptedException
{
  Thread.sleep(timeout);
}
/*-------------------------------------------------
 Abort modem operation.
 Modem has to be initialized again afterwards.
-------------------------------------------------*/
public void abort()
{
  abortRequest = true;
  // Interrupting ends a sleep or wait in the task; isInitialized is cleared so INITIALIZE is
  // required again.
  mTask.interrupt();
  isInitialized = false; // to be sure we have to reinitialize.
  if (spy != null) spy.abort();
}
/*-------------------------------------------------
 Stop modem. Once you stop modem it is vanished.
 You have to create it again to use one.
-------------------------------------------------*/
public void stop()
{
   // modem cannot be used again
   requestCode = STOP;
   stopRequest = true;
   // requestCode is set to STOP first so the interrupted getRequest() returns STOP.
   abort();
   mTask = null;
}
public boolean contains(String s)
{
  // reply must be non-null; callers check it first. Example: reply "\r\nCONNECT 9600" with pattern
  // "CONNECT" matches starting at offset 2. On a mismatch, matching restarts, retrying only the
  // current byte as a first byte.
  if (reply.length < s.length()) return false; // not enough to contain pattern
  byte b[] = s.getBytes();
  byte w;
  int level = 0;
  int size = reply.length;
  for (int i = 0; i < size; ++i)
  {
    w = reply[i];     // read the word
    if ((b[level]) == w)
    {
       if (++level == b.length) return true;
    }
    else
    {
       level = 0;
       if (b[level] == w) ++level; // mismatch, but we can start new match here
    }
  }
  return false;
}

/*-------------------------------------------------
 For debugging.

 Convert received some ASCII control characters
 to readable text form enclosed into < and >
 (<SOH>, <CR>, etc)
-------------------------------------------------*/
public String hexString()
{
  char c;
  StringBuffer sb = new StringBuffer();
  // Walks all 512 bytes of rdBuf, not just rdCnt. Bytes 13, 10, 'O', 'K' give "<CR><LF>OK".
  for (int i = 0; i < rdBuf.length; ++i)
  {
      c = (char)rdBuf[i];
      if (c < 0x21)
      {
         sb.append("<" + controlName[(int)c] + ">");
      }
      else
         sb.append(c);
  }
  return new String(sb);
}

  // buffers to read
  protected byte rdBuf[] = new byte[512];
  protected byte match[];                       // array to match
  protected int  rdCnt;                         // count of bytes in rdBuf

  /**
   * 33 names indexed by byte value 0 to 32, matching the c < 0x21 test in hexString().
   */
  protected String controlName[] =
         {"NUL", "SOH", "STX", "ETX", "EOT", "ENQ", "ACK", "BEL",
          "BS",  "HT",  "LF",  "VT",  "FF",  "CR",  "SO",  "SI",
          "DLE", "DC1", "DC2", "DC3", "DC4", "NAK", "SYN", "ETB",
          "CAN", "EM",  "SUB", "ESC", "FS",  "GS",  "RS",  "US", "SP"
         };
}
