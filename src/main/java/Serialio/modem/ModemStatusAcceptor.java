package Serialio.modem;

/***************************************************************************
Name:
        ModemStatusAcceptor

Description:
        Receives the status messages of a Modem in place of the console.

***************************************************************************/
public interface ModemStatusAcceptor
{
  /**
   * Called with the text of each status message.
   */
  void statusMsgEvent(String msg);
}
