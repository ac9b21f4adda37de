/*
 * Mutable holder for a line number, changed in place by update.
 */
package com.norsarel.ui;

public class LineNumber {
  public int lineNumber;
  public LineNumber(int lineNo) {
    lineNumber = lineNo;
  }
  
  public void update(int lineNo) {
    lineNumber = lineNo;
  }
}
