/*
 * Contract for saving and loading State lists as JSON and for checking a string for validity.
 */
package com.norsarel.ssco.communication.manager;

import com.norsarel.ssco.communication.entities.State;

import java.util.List;

public interface SscoStateManagerInterface {
  void writeToJsonFile(List<State> items);
  List<State> readFromJsonFile();
  boolean isValid(String check);
}
