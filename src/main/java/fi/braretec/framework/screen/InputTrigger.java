/*
 * Gives an input receiver live input only while its tutorial step is active: Begin registers it
 * with the tutorial and End unregisters it. A receiver that is a BaseScreen goes into the
 * tutorial's sub-screen list, and its stage is updated each frame. Any other listener goes into
 * the plain input listener list. It draws nothing.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.input.InputListener;

final class InputTrigger implements ScreenElement {
    final Tutorial tutorial;
    private final InputListener target;
    private final BaseScreen scrollable;

    public InputTrigger(Tutorial screen, InputListener target) {
        this.tutorial = screen;
        this.target = target;
        // The type test is done once here, so the Begin and End branches always use the same list
        // for a given receiver.
        if (target instanceof BaseScreen) {
            this.scrollable = (BaseScreen) target;
        } else {
            this.scrollable = null;
        }

    }

    @Override
    public final void onEvent(DiscussionEvent.Event e) {
        if (e == DiscussionEvent.Event.Begin) {
            if (this.scrollable != null) {
                this.tutorial.subScreens.add(this.scrollable);
            } else {
                this.tutorial.inputListeners2.add(this.target);
            }
        } else if (e == DiscussionEvent.Event.End) {
            if (this.scrollable != null) {
                // Removal is by identity, which matches the instance added at Begin.
                this.tutorial.subScreens.removeValue(this.scrollable, true);
            } else {
                this.tutorial.inputListeners2.removeValue(this.target, true);
            }
        }

    }

    @Override
    public final void update(float dt) {
        if (this.scrollable != null) {
            // Release any touch still held by sending it far off screen
            if (this.scrollable.getStage().isTouched()) {
                this.scrollable.getStage().touchUp(-5000.0F, -5000.0F, 0, 0);
            }

            this.scrollable.getStage().update(dt);
        }

    }

    @Override
    public final void draw(SpriteBatch batch) {
    }

    @Override
    public final void setAttachedTo(Container attached) {
    }
}
