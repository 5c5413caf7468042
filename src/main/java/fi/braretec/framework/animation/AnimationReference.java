/*
 * Holds either a live FrameAnimation or an animation id string, and stores only the id, as the
 * "aid" attribute of an XML node.
 */
package fi.braretec.framework.animation;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.utils.XmlNode;

public class AnimationReference implements DataSerializer
{
	public FrameAnimation animation;
	public AnimationReference(FrameAnimation animation)
	{
		this.animation = animation;
	}
	
	public AnimationReference() {}
	public String animationId;
	public AnimationReference(String id)
	{
		this.animationId = id;
	}
	@Override
	public void save(XmlNode element)
	{
		element.setAttribute("aid", this.animationId);
	}

	@Override
	public void load(XmlNode element)
	{
		// An element with no attributes leaves the current id unchanged. The literal text "null"
		// is read back as a null id.
		if (element.hasAttributes())
		{
			this.animationId = element.getAttribute("aid");
			if ("null".equals(this.animationId))
			{
				this.animationId = null;	
			}
		}
	}
}
