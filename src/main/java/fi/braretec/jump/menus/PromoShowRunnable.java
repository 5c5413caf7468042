/*
 * Runs on the render thread after PromoLoader decides the promo should show, and fires the click
 * listener of the menu loader's screen widget.
 */
package fi.braretec.jump.menus;

final class PromoShowRunnable implements Runnable {
    final PromoLoader owner;

    PromoShowRunnable(final PromoLoader promoLoader) {
        this.owner = promoLoader;
    }

    @Override
    public final void run() {
        // Each link is checked for null, because the loader, its screen or its listener may be
        // missing when the runnable runs.
        if (this.owner.owner.assetLoader != null && this.owner.owner.assetLoader.getScreen() != null && this.owner.owner.assetLoader.getScreen().getClickListener() != null) {
            this.owner.owner.assetLoader.getScreen().getClickListener().clicked();
        }
    }
}
