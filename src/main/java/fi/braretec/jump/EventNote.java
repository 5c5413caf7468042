/*
 * Plain holder pairing an event note type with a map position.
 */
package fi.braretec.jump;

import com.badlogic.gdx.math.Vector2;

final class EventNote {
	GameState$EventNoteType type;

	Vector2 position;
}
