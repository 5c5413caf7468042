/*
 * Maps each CloudAccountScreen$State ordinal to a fixed case number from 1 to 5. A switch over the
 * state can then branch on those numbers whatever order the constants are declared in.
 */
package fi.braretec.jump.menus;

// ordinal lookup table for switches over CloudAccountScreen.State
final class StateSwitchMap {
    /**
     * The array has one slot per state constant, and any ordinal not assigned below reads 0.
     */
    static final int[] $SwitchMap$fi$braretec$jump$menus$CloudAccountScreen$State = new int[CloudAccountScreen$State
            .values().length];

    static {
        // Each assignment is guarded on its own. If a constant is missing at run time, the
        // NoSuchFieldError leaves that slot at 0 and the remaining assignments still run.
        try {
            $SwitchMap$fi$braretec$jump$menus$CloudAccountScreen$State[CloudAccountScreen$State.Register.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$fi$braretec$jump$menus$CloudAccountScreen$State[CloudAccountScreen$State.LoggedOut.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$fi$braretec$jump$menus$CloudAccountScreen$State[CloudAccountScreen$State.WaitForLogin.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$fi$braretec$jump$menus$CloudAccountScreen$State[CloudAccountScreen$State.WaitForReqisterResponse
                    .ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$fi$braretec$jump$menus$CloudAccountScreen$State[CloudAccountScreen$State.LoggedIn.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
