/*
 * Contract for saving and loading Login lists as JSON and for mapping a login and password to an
 * integer authentication level.
 */
package com.norsarel.ssco.communication.manager;

import com.norsarel.ssco.communication.entities.Login;

import java.util.List;

public interface LoginManagerInteface {
  void writeToJsonFile(List<Login> items);
  List<Login> readFromJsonFile();
  int getAuthenticationLevel(String userLogin, String password);
}
