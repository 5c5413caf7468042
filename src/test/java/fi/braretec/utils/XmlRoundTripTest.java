/*
 * Builds a small tree with FastXMLReader and XmlNode, writes it with toString, parses it back, and
 * checks names, attributes, text, child order and lookup by name.
 */
package fi.braretec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class XmlRoundTripTest {

	@Test
	public void writtenTreeReadsBackWithAttributesTextAndChildren() {
		XmlNode root = FastXMLReader.createElement("data");
		root.setAttribute("v", 3).setAttribute("name", "alpha");
		root.createChild("ship").setAttribute("hp", 2.5f).setText("Scout");
		XmlNode fleet = root.createChild("fleet");
		fleet.createChild("s").setAttribute("id", 1);
		fleet.createChild("s").setAttribute("id", 2);

		XmlNode read = FastXMLReader.parseText(root.toString());

		assertEquals("data", read.getName());
		assertEquals(3, read.getInt("v"));
		assertEquals("alpha", read.getAttribute("name"));
		// A zero delta demands exact equality, which holds because 2.5 is exactly representable as
		// a float.
		assertEquals(2.5f, read.getChildNamed("ship").getFloat("hp"), 0f);
		assertEquals("Scout", read.getChildNamed("ship").getText());
		int ids = 0;
		// Siblings are visited in order from the first child, so ids goes 0*10+1=1, then
		// 1*10+2=12; the reverse order would give 21.
		for (XmlNode s : read.getChildNamed("fleet").getFirstChild())
			ids = ids * 10 + s.getInt("id");
		assertEquals(12, ids);
		assertNull(read.getChildNamed("missing"));
		// Writing the parsed tree again must reproduce the same text.
		assertEquals(root.toString(), read.toString());
	}

	@Test
	public void aChildIsStillFoundAfterManyLookupsOfItsSiblings() {
		XmlNode read = FastXMLReader.parseText("<d><a/><b/><c/></d>");
		assertNotNull(read.getChildNamed("c"));
		for (int i = 0; i < 255; i++)
			assertNotNull(read.getChildNamed("a"));
		// Finding c again confirms that the repeated lookups of a left later siblings reachable.
		assertNotNull(read.getChildNamed("c"));
	}
}
