package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.space.map.JumpSector;

/**
 * One kind of mission step: checks whether a mission can be placed around a sector
 * and, when asked to, sets it up.
 */
interface MissionStep {
    /**
     * Applies a mission step.
     *
     * @param write   If true, sets all variables. If false, simulates only
     * @param current Current sector
     * @param mission Mission being built by this step
     * @param used    A list of already used sectors in this mission
     * @return Result; may be null when the step cannot be placed at all
     */
    StepResult apply(boolean write, StarMap map, JumpSector current, AbstractMissionBuilder mission, Array<JumpSector> used, int parameter);
}
