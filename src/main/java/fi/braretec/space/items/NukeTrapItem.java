/*
 * Trap stash that, when triggered, builds a nuke turret at the trigger point and fires it at the
 * active ship or its closest follower, returning no dialog.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.GameState;
import fi.braretec.jump.ai.EnemyGenerator;
import fi.braretec.jump.ai.EnemyGenerator$BaseItem;
import fi.braretec.jump.ai.EnemyItemPicker;
import fi.braretec.jump.data.Dialogs;
import fi.braretec.jump.data.Dialogs.DialogData;
import fi.braretec.jump.data.Changes$ItemVersionImpl;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.entities.SpaceShip;

final class NukeTrapItem extends StashItem {

	public NukeTrapItem(SceneNode owner22) {
		super(ItemFloatingInSpace.StashType.NukeTrap, owner22);
	}

	@Override
	public final boolean isTrap() {
		return true;
	}

	@Override
	public final Dialogs.DialogData[] trigger(float centerX, float centerY) {
		// spawn a nuke
		EnemyItemPicker itemPicker = EnemyGenerator.createRaceLoadout(this.zone);
		// The item version is generated from the zone's race loadout and built into a Turret; the
		// cast assumes the nuke builds as one.
		Changes$ItemVersionImpl nukeItem = EnemyGenerator.createItemVersion(EnemyGenerator$BaseItem.Nuke, 50, itemPicker, this.zone);
		Turret cannon = (Turret) ShipInventory.buildItem(nukeItem, this.zone);
		cannon.shipPart.getShip().setPosition(centerX, centerY);
		cannon.getTargetVector().set(centerX, centerY);
		cannon.setRange(10000);
		// est closest ship
		BasicShip current = GameState.getActiveShip();
		SpaceShip best = current;
		Array<SpaceShip> followers = current.getFollowers();
		if (followers != null) {
			// find actual closest
			float bestDiff = best.getPosition().dst2(centerX, centerY);
			for (SpaceShip t : followers) {
				if (t instanceof BasicShip) {
					float curDiff = t.getPosition().dst2(centerX, centerY);
					if (curDiff < bestDiff) {
						bestDiff = curDiff;
						best = t;
					}
				}
			}
		}
		cannon.setTargetShip(best);
		GameState.instance.entityManager.addPulse(cannon.getMount().getAnimationSet(), 15f);
		// wait for turret to turn
		boolean isFired = false;
		int delay = 0;
		// Simulates up to 100 updates of 0.025 s (2.5 s) while the turret turns. It fires on the
		// 21st on-target update, counted in total rather than in a row.
		for (int i = 0; i < 100; i++) {
			cannon.update(0.025f);
			if (cannon.isOnTarget()) {
				delay++;
				if (delay > 20) {
					cannon.fire();
					isFired = true;
					break;
				}
			}
		}
		// if not launched on time, just do it
		if (!isFired)
			cannon.fire();
		return null;
	}
}
