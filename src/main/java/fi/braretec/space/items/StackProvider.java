/*
 * Implemented by objects that expose an ItemStack; ItemStacks.asStack checks for it before trying
 * a direct ItemStack cast.
 */
package fi.braretec.space.items;

public abstract interface StackProvider {
    public abstract ItemStack getStack();
}
