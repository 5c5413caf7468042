/*
 * Boolean setting with a label, shown and flipped by ToggleSettingButton.
 */
package fi.braretec.jump.menus;

interface ToggleSetting {
   boolean isEnabled();

   void setEnabled(boolean enabled);

   String getLabel();
}
