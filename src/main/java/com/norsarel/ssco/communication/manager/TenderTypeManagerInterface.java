/*
 * Contract for saving and loading TenderType lists as JSON and for checking strings. Its
 * getActionPOSByName takes a TenderTypeEnum and returns the matching TenderType.
 */
package com.norsarel.ssco.communication.manager;

import com.norsarel.ssco.communication.entities.TenderType;
import com.norsarel.ssco.communication.entities.TenderTypeEnum;

import java.util.List;

public interface TenderTypeManagerInterface {

  void writeToJsonFile(List<TenderType> items);
  List<TenderType> readFromJsonFile();
  boolean isValid(String check);
  TenderType getActionPOSByName(TenderTypeEnum tenderType);
  
}
