/*
 * Base for screen actions that keep their finished and aborted flags and their event listener as
 * fields, which subclasses set and the final getters report.
 */
package fi.braretec.framework.screen;

public abstract class BaseAction implements ScreenAction {
    protected boolean finished;
    protected boolean aborted;
    protected TutorialEventListener listener;

    @Override
    public final boolean isFinished() {
        return this.finished;
    }

    @Override
    public final boolean isAborted() {
        return this.aborted;
    }

    @Override
    public final TutorialEventListener getListener() {
        return this.listener;
    }
}
