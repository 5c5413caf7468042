/*
 * Resolves a Targetable to its ItemStack. A StackProvider's stack wins over a direct cast, and
 * anything that is neither yields null.
 */
package fi.braretec.space.items;

public final class ItemStacks {
    public static ItemStack asStack(Targetable paramBaseItem) {
        ItemStack localItemStack = null;
        if ((paramBaseItem instanceof StackProvider)) {
            localItemStack = ((StackProvider) paramBaseItem).getStack();
        } else if ((paramBaseItem instanceof ItemStack)) {
            localItemStack = (ItemStack) paramBaseItem;
        }
        return localItemStack;
    }
}
