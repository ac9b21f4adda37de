package com.norsarel.config;

/** This interface defeines methods to populate 
 *  any class implementing the Loadable interface
 *  from the specified URL;
 */
public interface ConfigLoader
{
  /**
   * Fills loadable from the file or URL named by sUrl.
   */
  public void load(Loadable loadable, String sUrl);
}
