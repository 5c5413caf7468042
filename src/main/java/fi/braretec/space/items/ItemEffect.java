/*
 * Stash item contract: a trap flag and an action fired at a point.
 */
package fi.braretec.space.items;

import fi.braretec.jump.data.Dialogs;
import fi.braretec.jump.data.Dialogs.DialogData;

interface ItemEffect {

	boolean isTrap();

	Dialogs.DialogData[] trigger(float centerX, float centerY);

}
