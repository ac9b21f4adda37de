package com.norsarel.ssco.communication.entities;

/**
 * A user's login and password with the authentication level they give, kept in a JSON file.
 */
public class Login {
  private String userLogin;
  private String password;
  /**
   * This is 0 until set. Any int is accepted, since no range is checked here.
   */
  private int authenticationLevel;

  public String getUserLogin() {
    return userLogin;
  }

  public void setUserLogin(String userLogin) {
    this.userLogin = userLogin;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public int getAuthenticationLevel() {
    return authenticationLevel;
  }

  public void setAuthenticationLevel(int authenticationLevel) {
    this.authenticationLevel = authenticationLevel;
  }
}
