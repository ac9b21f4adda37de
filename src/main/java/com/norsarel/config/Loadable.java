package com.norsarel.config;

/**
 * This interface defines the requirement for any class that will be populated from a URL.
 * URLs can be ini, XML, serialized, etc.  The guts of the class must implement the put(String, Object)
 * method, which allows the implementing class to store key/value pairs of arbitrary Object for retrieval
 * at any time in the future.
 */
public interface Loadable
{
  /**
   * Called once per entry. With the INI loader, key is a "/CONFIG/section/key" path and value may
   * be null.
   */
  public void put(String key, Object value);
}
