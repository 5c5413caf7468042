/*
 * Contract for objects that supply a text label through getLabel.
 */
package fi.braretec.jump.ai;

public interface Labeled {
	
	String getLabel();

}
