package com.norsarel.ui.tree;

/**
 * The enumerate type HiliteType provides the means to specify
 * the type of hilite that is to be rendered for elements that
 * are not the actively selected element.
 *
 */

public enum HiliteType {

  /**
   * HiliteType value indicates if the element has a breakpoint set.
   */

  BreakpointSet,

  /**
   * HiliteType value indicates if the element has a breakpoint
   * that is the current statement.
   */

  BreakpointHit,

  /**
   * This HiliteType value indicates that no hilite is to be used.
   */

  None
}
