/*
 * Contract for a serializable collection of property entries. Entries are looked up by name or id,
 * and their properties are randomized or reset as a group.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.utils.Array;
import fi.braretec.framework.persistence.DataSerializer;

import java.util.Random;

public interface PropertySet extends DataSerializer
{
	Array<PropertyEntry> getEntries();

	Property getProperty(String name);

	PropertyEntry getEntryById(int id);

	void randomize(AssetResolver resolver, Random random);

	void reset();
}
