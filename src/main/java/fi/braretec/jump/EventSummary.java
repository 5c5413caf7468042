/*
 * Empties GameState's event note list and turns it into at most one banner per note type found.
 * Notes are counted by type. For the protect, item, deliver, escort, join, kill and trap types,
 * their positions are also summed, so each banner's action is built at the average position. A
 * count above one selects the plural text key. Escape notes give a text note instead of a banner,
 * and eventNotePlaying is cleared at the end.
 */
package fi.braretec.jump;

import fi.braretec.jump.GameState$EventNoteType;
import fi.braretec.utils.DelayedTask;

import java.util.Iterator;

final class EventSummary implements DelayedTask {
	@Override
	public void execute() {
		EventNote en;

		Iterator<EventNote> iterator = GameState.instance.eventNotes.iterator();
		float hx = 0;
		float hy = 0;
		int hc = 0;
		// friendly units
		float fx = 0;
		float fy = 0;
		int fc = 0;
		// pickups
		float px = 0;
		float py = 0;
		int pc = 0;
		// delivery
		float dx = 0;
		float dy = 0;
		int dc = 0;
		// escort, summed and averaged as whole numbers
		int ex = 0;
		int ey = 0;
		int ec = 0;
		// joining the party
		float jx = 0;
		float jy = 0;
		int jc = 0;
		// kills
		float kx = 0;
		float ky = 0;
		int kc = 0;
		// traps
		float tx = 0;
		float ty = 0;
		int tc = 0;
		// escape
		float easx = 0;
		float easy = 0;
		int easc = 0;

		// empty the note list, summing positions per note type
		while (iterator.hasNext()) {
			en = iterator.next();
			// Each note is removed as it is read, so the list ends empty and no note is summarized
			// twice.
			iterator.remove();
			if (en.type == GameState$EventNoteType.hostile) {
				hc++;
				hx = en.position.x;
				hy = en.position.y;
			} else if (en.type == GameState$EventNoteType.protect) {
				fc++;
				fx += en.position.x;
				fy += en.position.y;
			} else if (en.type == GameState$EventNoteType.item) {
				pc++;
				px += en.position.x;
				py += en.position.y;
			} else if (en.type == GameState$EventNoteType.deliver) {
				dc++;
				dx += en.position.x;
				dy += en.position.y;
			} else if (en.type == GameState$EventNoteType.escort) {
				ec++;
				// Compound assignment casts back to int, so each addition truncates: positions
				// 10.7 and 13.2 give 10 and then 23, and the average 23 / 2 is 11 before it is
				// widened to float.
				ex += en.position.x;
				ey += en.position.y;
			} else if (en.type == GameState$EventNoteType.join) {
				jc++;
				jx += en.position.x;
				jy += en.position.y;
			} else if (en.type == GameState$EventNoteType.kill) {
				kc++;
				kx += en.position.x;
				ky += en.position.y;
			} else if (en.type == GameState$EventNoteType.trap) {
				tc++;
				tx += en.position.x;
				ty += en.position.y;
			} else if (en.type == GameState$EventNoteType.escape) {
				easc++;
				easx = en.position.x;
				easy = en.position.y;
			}
		}

		// one banner for each note type
		FadingBanner fb;

		// Example: protect notes at (100, 0) and (300, 40) give fc 2, the key protectships and a
		// marker at (200, 20).
		if (fc > 0) {
			fb = GameState.showLocalizedNote(
					fc > 1
							? "protectships"
							: "protectship",
					new ProtectMarker(this, fx / fc, fy / fc));
			// Detail text is set only while GameState is enabled, from text number 1493, the same
			// one the other positioned banners use.
			if (GameState.enabled)
				fb.setDetailText(JumpGame.texts.numberToText(1493));
		}

		if (hc > 0) {
			// Hostile banners carry a HostileMarker, which has no position.
			GameState.showLocalizedNote(
					hc > 1
							? "hostiles"
							: "hostile",
					new HostileMarker(this));
		}
		if (pc > 0) {
			fb = GameState.showLocalizedNote(
					pc > 1
							? "pickups"
							: "pickup",
					new PickupMarker(this, px / pc, py / pc));
			if (GameState.enabled)
				fb.setDetailText(JumpGame.texts.numberToText(1493));
		}
		if (dc > 0) {
			fb = GameState.showLocalizedNote(
					dc > 1
							? "delivers"
							: "deliver",
					new DeliverMarker(this, dx / dc, dy / dc));
			if (GameState.enabled)
				fb.setDetailText(JumpGame.texts.numberToText(1493));
		}
		if (ec > 0) {
			fb = GameState.showLocalizedNote(
					ec > 1
							? "escorts"
							: "escort",
					new EscortMarker(this, ex / ec, ey / ec));
			if (GameState.enabled)
				fb.setDetailText(JumpGame.texts.numberToText(1493));
		}
		// Join, kill and trap banners get ScreenShakeAction, ScreenFlashAction and
		// ScreenPulseAction instead of camera markers, each built at the averaged position.
		if (jc > 0) {
			fb = GameState.showLocalizedNote(
					jc > 1
							? "joinsparty"
							: "joinparty",
					new ScreenShakeAction(this, jx / jc, jy / jc));
			if (GameState.enabled)
				fb.setDetailText(JumpGame.texts.numberToText(1493));
		}
		if (kc > 0) {
			fb = GameState.showLocalizedNote(
					kc > 1
							? "kills"
							: "kill",
					new ScreenFlashAction(this, kx / kc, ky / kc));
			if (GameState.enabled)
				fb.setDetailText(JumpGame.texts.numberToText(1493));
		}
		if (tc > 0) {
			fb = GameState.showLocalizedNote(
					tc > 1
							? "traps"
							: "trap",
					new ScreenPulseAction(this, tx / tc, ty / tc));
			if (GameState.enabled)
				fb.setDetailText(JumpGame.texts.numberToText(1493));
		}

		// Escape notes, however many, give a single text note with no action.
		if (easc > 0) {
			GameState.showTextNote(799, null);
		}

		// Cleared only after every banner has been shown.
		GameState.instance.eventNotePlaying = false;
	}
}
