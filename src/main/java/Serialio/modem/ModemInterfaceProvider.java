package Serialio.modem;

import java.io.IOException;

/***************************************************************************
Name:
        ModemInterfaceProvider

Description:
        The hardware side of a Modem: it drives DTR, names the device
        and receives the result of every request.

***************************************************************************/
public interface ModemInterfaceProvider
{
  /**
   * Called with the result of every request.
   */
  void modemEvent(ModemEvent me);
  /**
   * May throw when the line cannot be set.
   */
  void setDTR(boolean state) throws IOException;
  String getDevName();
}
