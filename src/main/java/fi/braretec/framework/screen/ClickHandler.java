/*
 * Wraps a widget's existing click listener so a click first runs that listener, if one exists, and
 * then marks the owning tutorial text finished.
 */
package fi.braretec.framework.screen;

final class ClickHandler implements ClickListener {
    final TutorialText owner;
    final Tutorial tutorial;
    final ClickListener delegate;

    ClickHandler(TutorialText owner, Tutorial tutorial, ClickListener delegate) {
        this.owner = owner;
        this.tutorial = tutorial;
        this.delegate = delegate;
    }

    @Override
    public final void clicked() {
        if (this.delegate != null) {
            this.delegate.clicked();
        }

        this.owner.finished = true;
    }
}
