/*
 * Click handler for the transition screen's play button that leaves the transition by calling
 * exitToStory.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;

final class TransitionClickListener implements ClickListener {
    final TransitionScreen screen;

    TransitionClickListener(TransitionScreen t) {
        this.screen = t;
    }

    @Override
    public void clicked() {
        screen.exitToStory();
    }
}
