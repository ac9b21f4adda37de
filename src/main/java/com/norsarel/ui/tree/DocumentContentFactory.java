package com.norsarel.ui.tree;

import javax.swing.text.Position;
import javax.swing.text.StyleContext;

/**
 * The DocumentContentFactory interface defines the generative role
 * that builds new content used to fill a document instance.
 */

public interface DocumentContentFactory 
{

  /**
   * To reduce the number of unique style instances within a document,
   * styles are collected in a StyleContext
   * StyleContext instance. This way one instance of a style
   * can be shared by character and paragraph instances.
   *
   * @returns the StyleContext instance to which styles are added.
   */

  StyleContext createStyles();

  /**
   * The setPosition() method allows the call com to set the current
   * position of the wrapped document. The position is typically
   * represented as a character based offset from the start of the document.
   *
   * @param position is the new position.
   */

  void setPosition(int position);

  /**
   * The getPosition() method allows the call com to retrieve the
   * current position within the wrapped document.
   *
   * @return a reference to the internal position instance.
   */

  Position getPosition();

  /**
   * The createPosition() method allows the call com to generate a
   * new position marker within the current document.
   *
   * @param position is the position index that represents the position to
   * be marked.
   * @return a reference to the newly created marked position.
   */

  Position createPosition(int position);
} // interface DocumentContentFactory
