/*
 * Tutorial step that animates a pointer hint showing how to drag the target onto a completable
 * object, and finishes once that object reports complete. Each tick runs a three-state cycle: the
 * pointer rests at the target, slides to the object along a pow2Out curve, then lifts and waits
 * before repeating. While the player holds the target, the cycle resets, so the hint restarts from
 * the start position after release. Drawing reads the same state and elapsed time to pick pressed
 * or lifted pointer frames.
 */
package fi.braretec.framework.screen;

import java.util.Iterator;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;

public final class DragAction extends AbstractScreen {
    private float progress;
    private final Finishable target;
    private final Array<Completable> targets;
    private Interpolation interpolation;
    private float speed;
    private Tutorial.DragState state;
    private float currentX;
    private float currentY;

    public DragAction(Finishable target, Completable targetObj, Pointer pointer) {
        super(pointer);
        this.target = target;
        this.targets = new Array<>();
        this.targets.add(targetObj);
        super.listeners.add(targetObj);
        super.listeners.add(target);
        this.interpolation = Interpolation.pow2Out;
        super.updatables.add(targetObj);
        this.speed = 1.0F;
        this.state = Tutorial.DragState.GotoStart;
        this.currentX = target.getX();
        this.currentY = target.getY();
    }

    // Cycles the pointer hint: GotoStart -> Drag -> Release -> GotoStart
    private void advanceState() {
        super.elapsed = 0.0F;
        switch (this.state) {
            case GotoStart:
                this.state = Tutorial.DragState.Drag;
                break;
            case Drag:
                this.state = Tutorial.DragState.Release;
                break;
            case Release:
                this.state = Tutorial.DragState.GotoStart;
        }

    }

    @Override
    public final void draw(SpriteBatch batch) {
        Iterator iterator = super.listeners.iterator();

        while (iterator.hasNext()) {
            Drawable list = (Drawable) iterator.next();
            list.draw(batch);
        }

        this.target.draw(batch);
        if (!this.target.isHeld()) {
            switch (this.state) {
                case GotoStart:
                    // In GotoStart the pointer shows lifted until elapsed 0.5, then plays the
                    // animated press until the slide starts at elapsed 1.
                    if (super.elapsed < 0.5F) {
                        super.transition.drawUp(batch, this.currentX, this.currentY, false);
                    } else {
                        super.transition.drawDown(batch, this.currentX, this.currentY, true);
                    }
                    break;
                case Drag:
                    super.transition.drawDown(batch, this.currentX, this.currentY, false);
                    break;
                case Release:
                    // Release shows the pointer still pressed up to elapsed 0.5, animates the lift
                    // until 1, then stays lifted for the rest of the wait of 3.
                    if (super.elapsed > 1.0F) {
                        super.transition.drawUp(batch, this.currentX, this.currentY, false);
                    } else if (super.elapsed > 0.5F) {
                        super.transition.drawUp(batch, this.currentX, this.currentY, true);
                    } else {
                        super.transition.drawDown(batch, this.currentX, this.currentY, false);
                    }
            }
        }

        iterator = super.elements.iterator();

        while (iterator.hasNext()) {
            ScreenElement element = (ScreenElement) iterator.next();
            element.draw(batch);
        }

    }

    @Override
    public final float getX() {
        return this.currentX;
    }

    @Override
    public final float getY() {
        return this.currentY;
    }

    @Override
    public final boolean isActionDone() {
        // Done as soon as any target reports complete; with no targets the loop falls through and
        // returns false.
        Iterator iterator = this.targets.iterator();

        Completable completable;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            completable = (Completable) iterator.next();
        } while (!completable.isComplete());

        return true;
    }

    @Override
    public final void tick(float dt) {
        super.tick(dt);
        if (!this.target.isHeld()) {
            super.elapsed += dt;
            if (this.state == Tutorial.DragState.Drag) {
                // With speed 1 and ticks of 0.25, progress reaches exactly 1.0 on the fourth tick
                // and only passes 1 on the fifth, where it is clamped and the state moves to
                // Release.
                this.progress += this.speed * dt;
                if (this.progress > 1.0F) {
                    this.progress = 1.0F;
                    this.advanceState();
                }

                Completable fixtureDef = this.targets.first();
                // Interpolates from the target's current position toward the first completable's
                // position, so a moving target shifts the start point along with it.
                this.currentX = interpolation.apply(this.target.getX(), fixtureDef.getX(), this.progress);
                this.currentY = interpolation.apply(this.target.getY(), fixtureDef.getY(), this.progress);
            } else if (this.state == Tutorial.DragState.GotoStart) {
                this.currentX = this.target.getX();
                this.currentY = this.target.getY();
            }

            if (this.state == Tutorial.DragState.GotoStart || this.state == Tutorial.DragState.Release) {
                // Release waits 3 before looping back and GotoStart waits 1 before the slide;
                // progress is zeroed so the next slide begins at the target.
                float waitTime = this.state == Tutorial.DragState.Release ? 3.0F : 1.0F;
                if (super.elapsed > waitTime) {
                    this.advanceState();
                    this.progress = 0.0F;
                }
            }
        } else {
            // Holding the target restarts the whole hint cycle from GotoStart.
            super.elapsed = 0.0F;
            this.state = Tutorial.DragState.GotoStart;
            this.progress = 0.0F;
        }

    }

    @Override
    public final boolean isFinished() {
        return this.isActionDone();
    }

    @Override
    public final boolean isAborted() {
        return this.isActionDone();
    }

    @Override
    public final TutorialEventListener getListener() {
        return this;
    }
}
