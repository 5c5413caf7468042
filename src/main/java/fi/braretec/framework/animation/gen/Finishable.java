/*
 * Declares finish; AnimationGroup passes it on to each child.
 */
package fi.braretec.framework.animation.gen;

public interface Finishable {
    void finish();
}
