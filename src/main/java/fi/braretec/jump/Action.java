/*
 * Parameterless command run through execute(), as FadingBanner does when its transition starts.
 */
package fi.braretec.jump;

public interface Action {
	
	void execute();
	
}
