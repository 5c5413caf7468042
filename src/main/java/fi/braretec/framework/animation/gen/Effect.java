/*
 * Contract for a serializable particle effect that builds emitters and can duplicate itself.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.persistence.DataSerializer;

public interface Effect extends FieldRegistry, DataSerializer
{
	Emitter createEmitter();

	@Override
	void clear();
	
	fi.braretec.framework.animation.gen.Effect copy();
}
