/*
 * Counted stack of one item kind that also keeps a list of distinct string ids and persists both
 * into an XmlNode. The count starts at 1 and getMaxCount reports 5. absorb adds the other stack's
 * count and copies in its ids without duplicates, while consume lowers the count but never below
 * zero. load adds to the current count rather than replacing it, so loading into a freshly built
 * stack yields the saved count.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.utils.Array;

import fi.braretec.utils.XmlNode;

import java.util.Iterator;

public final class DefaultItemStack implements ItemStack {
    private int count;
    private int maxCount;
    /**
     * Created lazily by the first addId call and null until then. getIds returns it as-is, so
     * callers see null for a stack that never received an id.
     */
    private Array<String> ids;
    private final BaseItem owner;

    public DefaultItemStack(BaseItem paramBaseItem, int paramInt) {
        this.count = 1;
        this.maxCount = 5;
        this.owner = paramBaseItem;
    }

    @Override
    public final int getMaxCount() {
        return this.maxCount;
    }

    @Override
    public final void consume() {
        if (this.count > 0) {
            this.count -= 1;
        }
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    private void addCount(int paramInt) {
        this.count += paramInt;
    }

    /**
     * A null stack is ignored. The other count is added unclamped, and each of the other stack's
     * ids goes through addId, so ids already present are not duplicated.
     */
    @Override
    public final void absorb(ItemStack paramItemStack) {
        if (paramItemStack != null) {
            addCount(paramItemStack.getCount());
            Array localArray = paramItemStack.getIds();
            if (localArray != null) {
                for (int i = 0; i < localArray.size; i++) {
                    String id = (String) localArray.get(i);
                    addId(id);
                }
            }
        }
    }

    /**
     * The loop walks the list and appends only on reaching its end; it returns without adding as
     * soon as an equal entry is found. A null argument is ignored.
     */
    public final void addId(String paramString) {
        if (paramString != null) {
            if (this.ids == null) {
                this.ids = new Array();
            }
            Iterator iterator = this.ids.iterator();

            String id;
            do {
                if (!iterator.hasNext()) {
                    this.ids.add(paramString);
                    return;
                }
                id = (String) iterator.next();
            } while (!id.equals(paramString));

        }
    }

    /**
     * Linear search that skips null entries; a null argument never matches because equals is
     * called on the stored id.
     */
    @Override
    public final boolean hasId(String paramString) {
        if (ids != null) {
            Iterator iterator = this.ids.iterator();

            String id;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                id = (String) iterator.next();
            } while (id == null || !id.equals(paramString));

            return true;
        }
        return false;
    }

    @Override
    public final Array<String> getIds() {
        return this.ids;
    }

    @Override
    public final boolean isEmpty() {
        return this.count <= 0;
    }

    @Override
    public final void save(XmlNode xmlNode) {
        // The count goes into the stack attribute. Each non-null id becomes an id child with
        // attribute i under a single stids child, and no stids child is written when the id list
        // is null.
        xmlNode.setAttribute("stack", this.count);
        if (ids != null) {
            XmlNode localXmlNode = xmlNode.createChild("stids");
            for (String id : this.ids) {
                if (id != null) {
                    localXmlNode.createChild("id").setAttribute("i", id);
                }
            }
        }
    }

    @Override
    public final void load(XmlNode xmlNode) {
        // The count begins at 1, so adding stack minus 1 restores the saved value: stack 4 gives 1
        // + 3 = 4. A missing attribute defaults to 1 and adds nothing.
        this.addCount(xmlNode.getInt("stack", 1) - 1);
        // Ids are read only when the node has attributes. Entries are iterated from the first
        // child of stids, and each i attribute is run through addId, which drops duplicates and
        // nulls.
        if (xmlNode.hasAttributes()) {
            XmlNode localXmlNode = xmlNode.getChildNamed("stids");
            if ((localXmlNode != null) && (localXmlNode.hasChildren())) {
                for (XmlNode localXmlNode2 : localXmlNode.getFirstChild()) {
                    String id = localXmlNode2.getAttribute("i");
                    this.addId(id);
                }
            }
        }
    }
}
