/*
 * Pairs a delayed task with a float delay value.
 */
package fi.braretec.jump;

import fi.braretec.utils.DelayedTask;

final class ScheduledItem {
	DelayedTask item;
	float delay;
}
