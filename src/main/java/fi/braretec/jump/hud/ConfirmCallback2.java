/*
 * Single-method callback run when the player confirms in HintScreen.
 */
package fi.braretec.jump.hud;

public interface ConfirmCallback2 {
  void onConfirm();
}
