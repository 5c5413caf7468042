/*
 * Receives the yes-or-no answer from a confirmation popup's buttons.
 */
package fi.braretec.jump.hud;

public interface ConfirmCallback
{
  void onResult(boolean yes);
}
