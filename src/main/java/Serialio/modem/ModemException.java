package Serialio.modem;

import java.io.IOException;

/***************************************************************************
Name:
        ModemException

Description:
        A modem request that failed; the message says why.

***************************************************************************/
public class ModemException extends IOException
{
/**
 * As an IOException, it is caught by callers that handle I/O failures.
 */
public ModemException(String msg)
{
  super(msg);
}
}
