/*
 * Maps each constant's ordinal in two formation screen enums to a small case number, so a switch
 * over those enums can branch on an int. Listed constants get 1 or 2, and every other slot stays
 * 0.
 */
package fi.braretec.jump.hud;

final class FormationEnumMaps
{
  static final int[] $SwitchMap$fi$braretec$jump$hud$FormationScreen$FormationHighlightable =
      new int[FormationScreen.FormationHighlightable.values().length];
  static final int[] $SwitchMap$fi$braretec$jump$hud$FormationScreen$FormationButton;

  static {
    // Each entry is filled in its own try, so a constant that is missing at run time throws
    // NoSuchFieldError and leaves only that slot at 0.
    try {
      $SwitchMap$fi$braretec$jump$hud$FormationScreen$FormationHighlightable[FormationScreen.FormationHighlightable.ShipStats.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$fi$braretec$jump$hud$FormationScreen$FormationHighlightable[FormationScreen.FormationHighlightable.BuyQ.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$fi$braretec$jump$hud$FormationScreen$FormationButton =
        new int[FormationScreen.FormationButton.values().length];
    try {
      $SwitchMap$fi$braretec$jump$hud$FormationScreen$FormationButton[FormationScreen.FormationButton.BuyShip.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$fi$braretec$jump$hud$FormationScreen$FormationButton[FormationScreen.FormationButton.Exit.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
  }
}
