package com.norsarel.ssco.communication.entities;

/**
 * A state of the self-checkout, kept in a JSON file by its name.
 */
public class State {
  /**
   * This is null until set; the name is the state's only identity.
   */
  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
