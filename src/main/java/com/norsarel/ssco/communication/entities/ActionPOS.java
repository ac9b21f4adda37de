package com.norsarel.ssco.communication.entities;

/**
 * An action of the point-of-sale, kept in a JSON file and looked up by its name.
 */
public class ActionPOS {
  /**
   * This is the only field. It is null until set, then serves as the lookup name.
   */
  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
