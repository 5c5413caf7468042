/*
 * Declares the callback a widget runs when it is clicked and not blocked.
 */
package fi.braretec.framework.screen;

public abstract interface ClickListener
{
  public abstract void clicked();
}
