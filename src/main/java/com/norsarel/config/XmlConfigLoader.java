package com.norsarel.config;

import com.norsarel.util.Log;

/**
 * A ConfigLoader for XML files; it only logs the request.
 */
public class XmlConfigLoader implements ConfigLoader
{
  public XmlConfigLoader()
  {
  }


  /**
   * Only logs the request; nothing is put into loadable.
   */
  public void load(Loadable loadable, String sUrl)
  {
    Log.println("Loading XML file:  " + sUrl);
  }
  
}
