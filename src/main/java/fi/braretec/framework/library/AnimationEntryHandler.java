/*
 * Registers each closed element that has attributes in Library.animationNodes under its "n"
 * attribute, so that Library.loadAnimation can build it later.
 */
package fi.braretec.framework.library;

import fi.braretec.utils.ElementListener;
import fi.braretec.utils.XmlNode;

final class AnimationEntryHandler implements ElementListener {
	@Override
	public final void onElementClosed(XmlNode element) {
		if (element.hasAttributes()) {
			Library.animationNodes.put(element.getAttribute("n"), element);
		}
	}
}
