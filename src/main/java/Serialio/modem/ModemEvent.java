package Serialio.modem;

import java.util.EventObject;

/***************************************************************************
Name:
        ModemEvent

Description:
        Result of a Modem request: the request code, its status
        (5 done, 1 failed, 3 ring, 2 got CONNECT) and a message.

***************************************************************************/
public class ModemEvent extends EventObject
{
  private int request;
  private int status;
  private String msg;

/**
 * The fields are fixed here; the event has no setters.
 */
public ModemEvent(Object source, int request, int status, String msg)
{
  super(source);
  this.request = request;
  // The status is one of the codes in the class comment.
  this.status = status;
  this.msg = msg;
}
public int getRequest()
{
  return request;
}
public int getStatus()
{
  return status;
}
public String getMsg()
{
  return msg;
}
public String toString()
{
  // The request, status and message all appear in one line.
  return "ModemEvent[request=" + request + ",status=" + status + "," + msg + "]";
}
}
