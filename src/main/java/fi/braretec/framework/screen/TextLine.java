/*
 * One row of TextField text, its draw position, and its Enter-started flag.
 */
package fi.braretec.framework.screen;

final class TextLine {
	String text;
	float lineX, lineY;
	boolean newline;
	final TextField owner;

	public TextLine(TextField owner, boolean newline) {
		this.owner = owner;
		this.newline = newline;
	}
}
