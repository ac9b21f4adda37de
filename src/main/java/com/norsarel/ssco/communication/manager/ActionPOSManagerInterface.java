/*
 * Contract for saving and loading ActionPOS lists as JSON, checking a string for validity and
 * looking up an ActionPOS by name.
 */
package com.norsarel.ssco.communication.manager;

import com.norsarel.ssco.communication.entities.ActionPOS;

import java.util.List;

public interface ActionPOSManagerInterface {

  void writeToJsonFile(List<ActionPOS> items);
  List<ActionPOS> readFromJsonFile();
  boolean isValid(String check);
  ActionPOS getActionPOSByName(String Name);
  
}
