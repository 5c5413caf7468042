/*
 * Passes each closed element of the resource stream to Library.loadResource, which registers
 * textures and sprites.
 */
package fi.braretec.framework.library;

import fi.braretec.utils.ElementListener;
import fi.braretec.utils.XmlNode;

final class ResourceEntryHandler implements ElementListener {
	@Override
	public final void onElementClosed(XmlNode element) {
		Library.loadResource(element, "", false);
	}
}
