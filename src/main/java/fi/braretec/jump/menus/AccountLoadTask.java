/*
 * Asks the screen's services to run the forgot-password action for the email the screen currently
 * holds, and returns that result as the task's value.
 */
package fi.braretec.jump.menus;

import java.util.concurrent.Callable;

final class AccountLoadTask implements Callable
{
   final CloudAccountScreen screen;
   
   AccountLoadTask(CloudAccountScreen screen) 
   {
      this.screen=screen;
   }
   
   @Override
   public final Object call()
   {
      return screen.services.forgotPassword(screen.email);
   }
}
