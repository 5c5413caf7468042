/*
 * A faction node with a short id returned by getName and a display name returned by toString. Its
 * relations to other sides sit in a lazily created list that holds no duplicates, compared by
 * identity. containsChild scans that list.
 */
package fi.braretec.jump;

import com.badlogic.gdx.utils.Array;

import fi.braretec.space.SceneNode;

import java.util.Iterator;

public final class NamedSide implements SceneNode {

    private final String id;
    private final String displayName;
    private Array<SceneNode> relations;

    public NamedSide(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    @Override
    public final void addChild(SceneNode other, boolean flag) {
        // The list is created on the first addChild, with capacity 5. Until then containsChild
        // sees no relations and returns true.
        if(this.relations == null) {
            this.relations = new Array<SceneNode>(5);
        }

        if(!this.relations.contains(other, true)) {
            this.relations.add(other);
        }
    }

    @Override
    public final String getName() {
        return this.id;
    }

    @Override
    public final String toString() {
        return this.displayName;
    }

    // false when the given side is among the related ones
    @Override
    public final boolean containsChild(SceneNode other) {
        if(this.relations != null) {
            Iterator<SceneNode> iterator = this.relations.iterator();
            while(iterator.hasNext()) {
                if(iterator.next() == other) {
                    return false;
                }
            }
        }

        return true;
    }
}
