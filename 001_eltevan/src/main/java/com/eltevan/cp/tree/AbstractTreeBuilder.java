package com.eltevan.cp.tree;

import com.eltevan.commons.IPublished;

import java.util.Collection;

/**
 * <em>TreeBuilder</em> is a abstract class which defines all operations on the
 * BP tree.
 * 
 */
public abstract class AbstractTreeBuilder implements IPublished {
  /**
   * Builds the tree.
   */
  public abstract void buildTree(String param);

  /**
   * Gets the top-level menu of the tree.
   */
  public Collection getMainMenu() {
    // Builders that have no top-level menu inherit this null, so callers must check for null
    // before iterating.
    return null;
  }

  /**
   * Gets the tree.
   */
  public Object getTree() {
    return null;
  }
}
