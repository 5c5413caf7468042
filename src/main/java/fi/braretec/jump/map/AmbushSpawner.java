/*
 * Plans a delivery mission: it picks up to three sectors near the current one, can spawn a supply
 * crate in each, and names one of the active ship owner's scripted ships as the recipient. apply
 * first searches with the fourth flag false and a limit of 4. Only if that finds nothing does it
 * search again with the flag true and a limit of 3, and majorityEnemies records that second
 * search. With write false it only reports whether the mission can be placed; with write true it
 * also changes the map and the mission, which must be a DeliverObjectMission. A ship passed to
 * setShip before apply becomes the recipient, so the current sector is not searched for one.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.GameState;
import fi.braretec.jump.ai.EnemyGenerator;
import fi.braretec.jump.ai.EnemyGenerator$AuxItem;
import fi.braretec.jump.ai.Labeled;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;

public final class AmbushSpawner implements MissionStep {
    /**
     * Recipient set through setShip. When null, apply looks for a recipient in the current sector;
     * when set, it also steers crate placement after the second search.
     */
    private BasicShip targetShip;

    public AmbushSpawner() {
    }

    @Override
    public final StepResult apply(boolean write, StarMap map, JumpSector current, AbstractMissionBuilder mission, Array<JumpSector> used, int parameter) {
        Array<JumpSector> nearby = GameState.instance.aiManager.findSectorsInRange(current, 6.0F, true, false, 4);
        SceneNode owner = GameState.getActiveShip().owner;
        StepResult result = new StepResult();
        boolean majorityEnemies;
        majorityEnemies = false;
        if (nearby.size == 0) {
            nearby = GameState.instance.aiManager.findSectorsInRange(current, 6.0F, true, true, 3);
            majorityEnemies = true;
        }
        // Neither search found a sector, so the step returns null instead of a StepResult, and
        // callers must handle that.
        if (nearby.size == 0) {
            result = null;
        } else {
            int amount = 1;
            // With n nearby sectors, amount is uniform in 1..n and then capped at 3. For example,
            // 5 sectors give 1 to 5, and a draw of 4 or 5 becomes 3; a single sector always gives
            // 1.
            if (nearby.size >= 2) {
                amount = Game.random.nextInt(nearby.size) + 1;
            }
            if (amount > 3) {
                amount = 3;
            }

            // A non-zero parameter can only lower the count, so parameter 1 gives exactly one
            // crate.
            if (parameter != 0) {
                amount = Math.min(amount, parameter);
            }
            if (write) {
                DeliverObjectMission deliver = (DeliverObjectMission) mission;
                // some items
                Array<Labeled> items = EnemyGenerator.getItemPool(Game.random.nextInt(4) + 1);
                // The returned pool is emptied and refilled with four supply crates, so every
                // crate drawn below is a supply crate.
                items.clear();
                items.add(EnemyGenerator$AuxItem.SupplyCrate);
                items.add(EnemyGenerator$AuxItem.SupplyCrate);
                items.add(EnemyGenerator$AuxItem.SupplyCrate);
                items.add(EnemyGenerator$AuxItem.SupplyCrate);
                Array<Labeled> sampleItems = items;
                for (int i = 0; i < amount; i++) {
                    if (sampleItems.size == 0)
                        break;

                    Labeled item = sampleItems.get(Game.random.nextInt(sampleItems.size));
                    // The drawn item is removed so that later iterations cannot draw it again.
                    sampleItems.removeValue(item, true);
                    JumpSector targetSector = nearby.get(Game.random.nextInt(nearby.size));
                    if (majorityEnemies && targetShip != null) {
                        // use the last nearby sector that holds one of the owner's scripted ships
                        for (JumpSector sector : nearby) {
                            for (SpaceShip ship : sector.getContent().getShips()) {
                                if (ship.owner == owner && ship instanceof ScriptedShip) {
                                    targetSector = sector;
                                    break;
                                }
                            }
                        }
                    }
                    // Removing the chosen sector keeps crates in separate sectors. Since amount
                    // never exceeds the starting sector count, nearby is never empty when a sector
                    // is drawn.
                    nearby.removeValue(targetSector, true);
                    deliver.spawnItem(item, map, owner, targetSector);
                }
            }
            boolean found = false;
            // With no preset recipient, the first of the owner's scripted ships in the current
            // sector becomes the recipient. If there is none, success is false, but a result is
            // still returned.
            if (targetShip == null) {
                search:
                for (SpaceShip ship : current.getContent().getShips()) {
                    if (ship.owner == owner && ship instanceof ScriptedShip) {
                        found = true;
                        if (write) {
                            // A target index of -1 means the ship has no id yet, so it takes the
                            // map's next spawn id, and the mission stores that id as a string.
                            if (ship.getTargetIndex() == -1) {
                                ship.setTargetIndex(map.nextSpawnId());
                            }
                            DeliverObjectMission deliver = (DeliverObjectMission) mission;
                            deliver.setShipId(Integer.toString(ship.getTargetIndex()));
                        }
                        break search;
                    }
                }
                result.success = found;
            } else {
                if (write) {
                    if (targetShip.getTargetIndex() == -1) {
                        targetShip.setTargetIndex(map.nextSpawnId());
                    }
                    DeliverObjectMission deliver = (DeliverObjectMission) mission;
                    deliver.setShipId(Integer.toString(targetShip.getTargetIndex()));
                }
                // A preset recipient always counts as success, wherever that ship is.
                result.success = true;
            }
            result.next = mission;
        }
        return result;
    }

    public final void setShip(BasicShip targetShip) {
        this.targetShip = targetShip;
    }
}
