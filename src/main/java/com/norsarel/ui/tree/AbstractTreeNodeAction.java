package com.norsarel.ui.tree;

import java.util.Arrays;

import javax.swing.AbstractAction;

/**
 * The AbstractTreeNodeAction class defines the extensions to the
 * AbstractAction class that allow the definition of custom data to
 * be associated with the specific menu item.
 */

public abstract class AbstractTreeNodeAction extends AbstractAction 
{
/**
 * The pairs attribute provides the mechanism to associate any
 * arbitrary user defined constant data with a menu item.
 */

  private Pair[] pairs = null;

  /**
   * The getPairs() method allows the call com to retrieve the
   * current list of Pair instances.
   *
   * @return a reference to the pairs attribute.
   */

  public Pair[] getPairs() {

    return  pairs;
  } // getPairs()

  /**
   * The setPairs() method allows the call com to set a new list
   * of Pair instances for this action instance.
   *
   * @param pairs is the reference to the array of Pair instances
   * that represent the user defined, constant data that is to be
   * associated with this action instance.
   */

  public void setPairs(Pair[] pairs) {

    this.pairs = pairs;
  } // setPairs()

/**
 * The addPair() method allows the call com to add a single Pair
 * instance to the internal list of Pair instance.
 *
 * @param name is the name of the property for the new Pair instance.
 * @param value is the value for the new Pair instance that is
 * to be added to our internal list.
 */

  public void addPair(String name, Object value) {

    // If pairs has not been set yet, a new array is started. Each call
    // copies the array with one more slot, so arrays handed out earlier are not changed.
    int index = (pairs == null) ? 0 : pairs.length;
    Pair[] newPairs = (pairs == null) ? new Pair[ 1 ] : Arrays.copyOf( pairs, index + 1);

    newPairs[ index ] = new Pair( name, value );

    pairs = newPairs;
  } // addPair()
} // class AbstractTreeNodeAction
