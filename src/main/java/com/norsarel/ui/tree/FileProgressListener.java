package com.norsarel.ui.tree;

import java.util.EventListener;

/**
 * The listener interface that is registered with a TreeDataModel instance to 
 * receive FileProgressEvent message events.
 *
 */

public interface FileProgressListener extends EventListener {

  /**
   * The updateProgress() method is called as the current DataTreeModel
   * instance is loaded.
   *
   * @param event
   */

  void updateProgress(FileProgressEvent event);
} // interface FileProgressListener
