/*
 * Runnable that, when run, marks the mission entry it was built with as selected.
 */
package fi.braretec.jump.hud;

final class PopupDismissTask implements Runnable {
    final MissionEntry dialog;
    final DialogPopup popup;

    PopupDismissTask(DialogPopup popup, MissionEntry dialog){
        this.popup = popup;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.setSelected(true);
        return ;
    }

}
