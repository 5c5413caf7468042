/*
 * Contract for a generated animation element that can be randomized, applied to a Group,
 * serialized and searched by field name.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.persistence.DataSerializer;

import java.util.Random;

public interface AnimationElement extends FieldRegistry, DataSerializer {

	public abstract void setParent(GenData parent);

	public abstract void update(GenData parent, Random random);

	public abstract void apply(Group group);

	public abstract GeneratedAssetData.AssetElementType getType();


}
