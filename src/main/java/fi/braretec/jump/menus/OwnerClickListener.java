/*
 * Click listener for the editor-mode OK label built in PromoCodeMenu.open; a click calls submit,
 * the same action as Enter.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;

final class OwnerClickListener implements ClickListener {
   final PromoCodeMenu owner;

   OwnerClickListener(PromoCodeMenu promoCodeMenu) {
      owner = promoCodeMenu;
   }

   @Override
   public final void clicked() {
      owner.submit();
   }
}
