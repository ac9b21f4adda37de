package com.norsarel.util.xml;

/**
 * Interface for a commentable object.
 * 
 */
public interface Commentable
{
  /**
   * Set the comment.
   *
   * @param comment the string composing a comment.
   */
  public void setComment(String comment);

  /**
   * Get the comment.
   *
   * @return the comment.
   */
  public String getComment();

  /**
   * Adds one comment to those already held, unlike setComment.
   */
  public void addComment(String comment);

  public void setComments(String[] comments);

  public String[] getComments();
}
