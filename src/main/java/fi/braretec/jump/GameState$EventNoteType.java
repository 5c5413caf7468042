/*
 * Event note kinds that GameState.queueEventNote records with a position.
 */
package fi.braretec.jump;

public enum GameState$EventNoteType {

protect, hostile, item, deliver, escort, join, kill, trap, escape

;

}
