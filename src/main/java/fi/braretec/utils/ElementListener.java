package fi.braretec.utils;

/**
 * An {@link ElementListener} will receive XML elemnts
 * while they are being parsed by {@link FastXMLReader}
 * at a specific depth.
 *
 */
public interface ElementListener {
	
	/**
	 * Invoked when the parser closes an XML element.
	 * 
	 * @param element The element closed by the parser.
	 */
	public void onElementClosed(XmlNode element);
	
}
