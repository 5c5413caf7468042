/*
 * Collects effects in the order they are added. optimize then rebuilds the child list, folding
 * runs of plain and timed animated images into CellBatch instances, and sorts the result into the
 * lists that update, reset and transform walk. draw and finish visit every child, while update and
 * reset reach only Resettable children and transform reaches only Transformable ones. So optimize
 * must run after the last add and before the group is driven. The group keeps its own elapsed
 * clock beside the children's, and clear defers to an optional Clearer.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.graphics.Renderer;

/**
 * Used to group effects into one, can be rendered at any given position.
 * 
 */
public final class AnimationGroup extends FloatQuintet {
    /**
     * Optional; clear does nothing while this is null.
     */
    private Clearer clearer;
    /**
     * Sum of update deltas since the last reset, kept apart from any child's clock.
     */
    private float elapsed;
    /**
     * Filled only by optimize; these are the children that update and reset reach.
     */
    private final Array<Resettable> updatables = new Array<Resettable>();
    private final Array<Renderable> children = new Array<Renderable>();
    /**
     * Holds the Transformable children that transform reaches; filled only by optimize.
     */
    private final Array<Transformable> renderables = new Array<Transformable>();

    @Override
    public final void add(final Renderable effect) {
        children.add(effect);
    }

    @Override
    public final void optimize() {
        if (children.size != 0) {
            // batch holds the current run, and the old list is copied out so children can be
            // rebuilt in place.
            Array<Renderable> batch = new Array<Renderable>();
            Array<Renderable> oldAnims = new Array<Renderable>();
            for (Renderable anim : children) {
                oldAnims.add(anim);
            }
            children.clear();

            // batch up consecutive animated images into cell batches
            Class<?> previous = null;
            boolean batchMode = false;
            // Example: plain image A, timed image T, sound S, plain image B become CellBatch(A,
            // T), S, CellBatch(B).
            for (Renderable anim : oldAnims) {
                if (previous == null) {
                    previous = anim.getClass();
                    batch.add(anim);

                    // Exact class comparison, so subclasses such as TimedGen never count as images
                    // here.
                    if (previous == AnimatedImage.class 
                            || previous == TimedAnimatedImage.class) {
                        batchMode = true;
                    } else {
                        batchMode = false;
                    }
                    continue;
                }

                boolean addToCurrentRun = false;
                if (previous == anim.getClass()) {
                    addToCurrentRun = true;
                }

                // In an image run, plain and timed images mix freely, while previous keeps the
                // class that started the run.
                if (batchMode) {
                    if (anim.getClass() == AnimatedImage.class
                            || anim.getClass() == TimedAnimatedImage.class) {
                        addToCurrentRun = true;
                    }
                }

                if (addToCurrentRun) {
                    batch.add(anim);
                } else {
                    // Flush: an image run becomes one CellBatch sized to it, and any other run is
                    // copied out one by one.
                    if (batchMode) {
                        CellBatch lineBatch = new CellBatch(batch.size);
                        for (Renderable line : batch) {
                            lineBatch.add((AnimatedImage) line);
                        }
                        children.add(lineBatch);
                    } else {
                        for (Renderable line : batch) {
                            children.add(line);
                        }
                    }

                    batch.clear();
                    batch.add(anim);

                    previous = anim.getClass();

                    if (previous == AnimatedImage.class 
                            || previous == TimedAnimatedImage.class) {
                        batchMode = true;
                    } else {
                        batchMode = false;
                    }
                }
            }

            // The last run is still pending after the loop and is flushed the same way.
            if (batchMode) {
                CellBatch lineBatch = new CellBatch(batch.size);
                for (Renderable line : batch) {
                    lineBatch.add((AnimatedImage) line);
                }
                children.add(lineBatch);
            } else {
                for (Renderable anim : batch) {
                    children.add(anim);
                }
            }

            // populate the updatables and renderables
            for (Renderable effect : children) {
                // A child may land in both lists; CellBatch does, so batched images are both
                // updated and moved.
                if (effect instanceof Resettable) {
                    updatables.add((Resettable) effect);
                }

                if (effect instanceof Transformable) {
                    renderables.add((Transformable) effect);
                }
            }
        }
    }

    @Override
    public final float getElapsed() {
        return elapsed;
    }

    @Override
    public final void transform(final float x, final float y, final float scaleX, final float scaleY,
            final float rotation) {

        // Every Transformable child gets the same arguments as the group, unchanged.
        super.transform(x, y, scaleX, scaleY, rotation);

        for (Transformable renderable : renderables) {
            renderable.transform(x, y, scaleX, scaleY, rotation);
        }
    }

    @Override
    public final void reset() {
        elapsed = 0;

        for (Resettable m : updatables) {
            m.reset();
        }
    }

    @Override
    public final void update(final float delta) {
        // Children receive the delta before the group's own clock advances.
        for (Resettable m : updatables) {
            m.update(delta);
        }

        elapsed += delta;

    }

    @Override
    public final void renderTo(final Renderer renderer) {
        // The group is handed whole to the renderer's drawSkeleton rather than rendering each
        // child here.
        renderer.drawSkeleton(this);
    }

    /**
     * Returns the field itself, so changes through it alter what draw and finish visit.
     */
    public final Array<Renderable> getChildren() {
        return children;
    }

    @Override
    public final void draw(final SpriteBatch batch) {
        for (Renderable m : children) {
            m.draw(batch);
        }
    }

    @Override
    public final void finish() {
        for (Renderable m : children) {
            m.finish();
        }
    }

    @Override
    public final void clear() {
        if (clearer != null) {
            clearer.clear();
        }
    }

    @Override
    public final void setClearer(Clearer clearer) {
        this.clearer = clearer;
    }
}
