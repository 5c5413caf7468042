/*
 * Contract for a counted item stack that can be consumed, merged with another stack, checked for
 * emptiness, carry optional string ids, and be persisted through DataSerializer.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.persistence.DataSerializer;

public abstract interface ItemStack extends DataSerializer {
    public abstract void consume();

    public abstract void absorb(ItemStack paramItemStack);

    public abstract int getCount();

    public abstract int getMaxCount();

    public abstract Array<String> getIds();

    public abstract boolean isEmpty();

    public abstract boolean hasId(String paramString);
}
