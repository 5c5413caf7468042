/*
 * Walks a snapshot copy of a block array in its order at construction time. Call hasNext before
 * each nextBlock, because nextBlock clears the pending block and hasNext refills it.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

final class DesignBlockIterator implements Iterator {

    @Override
    public final Object next() {
        return nextBlock();
    }


    private Array<DesignBlock> blocks;
    private DesignBlock next;
    private int index;
    @SuppressWarnings("unused")
    private DesignBlock last;

    /**
     * The array must not be empty, because its first block is taken out at once as the pending
     * one.
     */
    public DesignBlockIterator(Array<DesignBlock> blocks) {
        this.blocks = new Array<DesignBlock>(true, blocks.size);
        for (DesignBlock b : blocks)
            this.blocks.add(b);
        last = this.blocks.removeIndex(0);
        this.next = last;
        this.index = 0;
    }

    @Override
    public final void remove() {

    }

    @Override
    public final boolean hasNext() {

        if (next == null && blocks.size > 0) {
            next = blocks.removeIndex(0);
        }
        return next != null;
    }

    public final DesignBlock nextBlock() {
        DesignBlock t = next;
        this.last = next;
        this.next = null;
        return t;
    }
}
