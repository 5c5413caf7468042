/*
 * Callback for motor events.
 */
package fi.braretec.space.items;

public interface MotorListener {
	public void onMotorEvent(Motor$MotorEvent e);
}
