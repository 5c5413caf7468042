/*
 * Declares a finish callback; ColorFader uses it to restart its fade.
 */
package fi.braretec.framework.screen;

public abstract interface CompletionListener
{
  public abstract void onComplete();
}
