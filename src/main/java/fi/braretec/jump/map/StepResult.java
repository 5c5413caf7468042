/*
 * Carries the outcome of one MissionStep.apply: whether the step succeeded, the mission to
 * continue with in next, and timing values such as turns and timeLimit. Every field starts at its
 * default: false, zero or null.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Missions;

final class StepResult {
    public boolean success;
    protected boolean skipped;
    public boolean completed;
    public int turns;
    public int timeLimit;
    public Missions.MissionType type;
    public AbstractMissionBuilder next;

    StepResult() {
    }
}
