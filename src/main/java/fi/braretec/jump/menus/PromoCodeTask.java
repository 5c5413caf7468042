/*
 * Executor job started by PromoCodeMenu.submit: it checks the menu's code through PromoCodes and
 * stores the result in promoResult, which update polls.
 */
package fi.braretec.jump.menus;

import fi.braretec.shared.Services.PromoCodes;

final class PromoCodeTask implements Runnable {
   final PromoCodeMenu owner;

   PromoCodeTask(PromoCodeMenu promoCodeMenu) {
      owner = promoCodeMenu;
   }

   @Override
   public final void run() {
      PromoCodes promoCodes = new PromoCodes("YOUR_APP_ID", "YOUR_APP_SECRET");
      owner.promoResult = promoCodes.checkPromoCode(owner.code);
   }
}
