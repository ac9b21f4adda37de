package com.norsarel.ui.tree;

/**
 * FileProgressEvent message events are used to signal changes in the current
 * model file of the TreeDataModel instance.
 *
 */

public class FileProgressEvent extends TreeDataModelLoadEvent
{
  /**
   * Type codes: 1 carries the range (min/max), 2 the current value, 3 completion, 4 an error and 5
   * a warning. Only the fields matching the type are meaningful, and the getters enforce this.
   */
  private int maximum;
  private int minimum;
  private int current;

  /**
   * This constructor is primarily used to indicate a file
   * complete message.
   *
   * @param source
   */

  public FileProgressEvent(TreeDataModel source) {

    super( source, 3 );
  } // FileProgressEvent()

  /**
   * This constructor is used to communicate the current value
   * of the progress bar.
   *
   * @param source
   * @param current
   */

  public FileProgressEvent(TreeDataModel source, int current) {

    super( source, 2 );
    this.current = current;
  } // FileProgressEvent()

  /**
   * This constructor is used to communicate the value that
   * represents the minimum and maximum of the progress bar.
   *
   * @param source
   * @param minimum
   * @param maximum
   */

  public FileProgressEvent(TreeDataModel source, int minimum, int maximum) {

    super( source, 1 );
    this.minimum = minimum;
    this.maximum = maximum;
  } // FileProgressEvent()

  /**
   * This method allows the signaling of an exception
   * in the load flow.
   *
   */

  public FileProgressEvent(TreeDataModel source, Throwable t) {

    super( source, 4 );

    setCause( t );
  } // FileProgressEvent()

  /**
   * This variant of the FileProgressEvent constructor provides a more refined
   * level of status reporting.
   *
   * @param t identifies any error messages that need to be reported.
   * @param warning identifies possible warning messages that need to be reported.
   */

  public FileProgressEvent(TreeDataModel source, Throwable t, Throwable warning) {

    // The type defaults to 4 and is changed to 5 only when there is a warning and no error. With
    // both null, it stays 4 and the cause is null.
    super( source, 4 );

    if ( t != null )
      setType( 4 );
    else if ( warning != null )
      setType( 5 );

    setCause( t );
    setWarning( warning );
  } // FileProgressEvent()

  /**
   * The getCurrentValue() method allows retrieval of the
   * current value of the progress bar.
   */

  public int getCurrentValue() {

    if ( getType() != 2 )
      throw  new IllegalStateException( "Event type does not support getCurrentValue()" );

    return  current;
  } // getCurrentValue()

  /**
   * The getMinimumValue() allows retrieval of the
   * minimum value of the progress bar.
   */

  public int getMinimumValue() {

    if ( getType() != 1 )
      throw  new IllegalStateException( "Event type does not support getMinimumValue()" );

    return  minimum;
  } // getMinimumValue()

  /**
   * The getMaximumValue() method allows retrieval of the
   * maxmimum value of progress bar.
   */

  public int getMaximumValue() {

    if ( getType() != 1 )
      throw  new IllegalStateException( "Event type does not support getMaximumValue()" );

    return  maximum;
  } // getMaximumValue()
} // class FileProgressEvent
