/*
 * Integer volume value with a label, read and written by VolumeSlider.
 */
package fi.braretec.jump.menus;

interface VolumeSource {
   String getLabel();

   void setValue(int value);

   int getValue();
}
