/*
 * Stores one named entry in a single XML node: the entry name "dpn" and id "dpid" sit beside the
 * property's own attributes.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.utils.XmlNode;

public final class PropertyEntryImpl implements PropertyEntry
{

	private String name;
	private Property property;
	private int propertyId;
	
	@Override
	public final void save(XmlNode data)
	{
		data.setAttribute("dpn", this.name);
		if(this.property != null)
		{
			// The property writes onto the same node, so load can hand that node straight to
			// Properties.loadProperty.
			property.save(data);	
		}
		data.setAttribute("dpid",propertyId);
		
	}

	@Override
	public final void load(XmlNode data)
	{
		this.name = data.getAttribute("dpn");
		this.property = Properties.loadProperty(data);
		// Read without a default value.
		this.propertyId = data.getInt("dpid");
	}

	public final String getName()
	{
		return this.name;
	}

	public final Property getProperty()
	{
		return property;
	}

	public final int getId()
	{
		return propertyId;
	}
	
	@Override
	public final String toString()
	{
		return name+" "+property.getType()+" value:"+((ValueProperty<?>)property).value;
	}

}
