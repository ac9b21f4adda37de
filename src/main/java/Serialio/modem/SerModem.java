package Serialio.modem;

import Serialio.ExTimeout;
import Serialio.SerInputStream;
import Serialio.SerOutputStream;

import java.io.IOException;

/***************************************************************************
Name:
        SerModem

Description:
        Modem working over serial port streams (SerOutputStream,
        SerInputStream). Commands are written with a write timeout.

***************************************************************************/
public class SerModem extends Modem
{
 private static String banner1 = "Serialio.SerModem: version 1.0";
 private static String banner2 = "Copyright (c) 1999-2003 Example Vendor, All Rights Reserved.";

  /**
   * Shadows Modem.mos; the constructor sets both so base methods that use the inherited stream see
   * the same port.
   */
  protected SerOutputStream mos; // modem output stream

/*-------------------------------------------------
  Constructs SerModem.
-------------------------------------------------*/
public SerModem(ModemInterfaceProvider mip, SerOutputStream mos, SerInputStream mis)
{
  // Modem() runs implicitly first and prints its banner; start() is still needed to load sMsgs.
  this.mip = mip;
  this.mos = mos;
  super.mos = mos;
  this.mis = mis;
  mTask = new ModemTask(this);    // create last because it uses variable created above
  mTask.start();
}
/*-------------------------------------------------
 Write some command to modem and wait due reply timeout
 received reply that forced as equal to expected.

 Must be started only under task.
-------------------------------------------------*/
public boolean cmdReply(byte cmd[], byte reply[], int timeout)
   throws IOException, InterruptedException, ExTimeout
{
  eMsg = sMsgs.getString("sendingCmd") + ": " + new String(cmd);
  statusMsgExpert(eMsg);
  // The command write is bounded by the same timeout as the reply wait. The write timeout is set
  // back to 0 afterwards so later writes do not inherit it.
  mos.setWriteTimeout(timeout);
  mos.write(cmd);
  mos.setWriteTimeout(0);

  eMsg = sMsgs.getString("waiting") + " "
       + timeout + " ms "
       + sMsgs.getString("forReplyOf") + ": " + new String(reply);
  statusMsgExpert(eMsg);

  // True only when spy.waitFor() gives a value above -1; spy comes from INITIALIZE or
  // connectedDetect().
  if (spy.waitFor(reply, timeout) > -1) return true;
  return false;
}

/*-------------------------------------------------
 Convenient experimental methods.
-------------------------------------------------*/
public void write(String s) throws IOException, ExTimeout
{
  byte b[] = s.getBytes();
  mos.write(b);
}
public void write(byte b[]) throws IOException, ExTimeout
{
  mos.write(b);
}
}
