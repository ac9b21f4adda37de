/*
 * Unchecked exception for an invalid type; it always carries a message.
 */
package com.norsarel.ssco.communication.hook;

public class InvalidTypeException extends RuntimeException {
  public InvalidTypeException(String msg) {
    super(msg);
  }

}
