/*
 * Fires whatever click listener the panel's confirm button holds at run time, so a posted
 * confirmation happens later.
 */
package fi.braretec.jump.hud;

final class DeferredClickRunnable implements Runnable {

    final JumpPanel panel;

    DeferredClickRunnable(JumpPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        this.panel.yesButton.getClickListener().clicked();
    }
}
