/*
 * Unchecked exception for automation failures, with or without a message.
 */
package com.norsarel.ssco.communication.hook;

public class AutomationException extends RuntimeException {
  public AutomationException() {}
  public AutomationException(String msg) {
    super(msg);
  }

}
