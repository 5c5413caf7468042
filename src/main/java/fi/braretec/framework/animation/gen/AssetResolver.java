/*
 * Lets properties fetch generated asset data by IO type and property sets by set name and group.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.GeneratedAssetData.IOType;

public interface AssetResolver
{
	GenIoData getAsset(IOType ioday);

	PropertySet getPropertySet(String setName, String propertyGroup);
	
	void dispose();
}
