package com.norsarel.ui.tree;

/**
 * A named value handed to popup-menu actions; the key becomes the action's property name.
 */
public class Pair {

  public String key;

  public Object value;

  /**
   * Neither argument is checked; a null key or value is stored as given.
   */
  public Pair(String key, Object value) {
    this.key = key;
    this.value = value;
  } // Pair()

} // class Pair
