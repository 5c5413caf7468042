/*
 * Mutable holder for one SaveData instance, exposed as a public field.
 */
package fi.braretec.jump;

public final class SaveHolder {
	public SaveData data;
}
