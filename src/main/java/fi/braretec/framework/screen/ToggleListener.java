/*
 * Flips the item's BooleanValue, then updates the button from the value read back after set.
 */
package fi.braretec.framework.screen;

final class ToggleListener implements ClickListener {
	final ToggleItem item;

	ToggleListener(final ToggleItem item) {
		this.item = item;
	}

	@Override
	public final void clicked() {
		boolean b = !item.value.get();
		this.item.value.set(b);
		this.item.applyState(this.item.value.get());
	}
}
