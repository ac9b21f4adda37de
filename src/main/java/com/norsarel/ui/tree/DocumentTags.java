package com.norsarel.ui.tree;

/**
 * The interface definition for the tag set used to persist the
 * data instances that are contained in a tree data model.
 *
 */

public interface DocumentTags {

  /**
   * The value attribute of a <node> element represents the current
   * value of the data node being stored.
   *
   * TAG:  @value
   */

  String VALUE_ATTR = "value";

  /**
   * The name attribute of an <node> element represents the
   * name associated to the node.
   *
   * TAG:  @name
   */

  String NAME_ATTR = "name";

  /**
   * The type attribute of a <dataitem> element represents the type
   * of the dataitem element.
   *
   * TAG:  @type
   */

  String TYPE_ATTR = "type";

  /**
   * The description attribute of an <node> element represents
   * the description that an application programmer can use to make
   * the element's purpose more readily identifiable.
   *
   * TAG:  @description
   */

  String DESCRIPTION_ATTR = "description";
} // interface DocumentTags
