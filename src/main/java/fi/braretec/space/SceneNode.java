/*
 * Contract for named scene nodes that take and look up children.
 */
package fi.braretec.space;

import com.badlogic.gdx.utils.Array;

public interface SceneNode {
    /**
     * Interface fields are implicitly static and final, so every implementor shares this one
     * array.
     */
    Array<SceneNode> children = new Array<SceneNode>();

    String getName();

    void addChild(SceneNode child, boolean unique);

    boolean containsChild(SceneNode node);
}
