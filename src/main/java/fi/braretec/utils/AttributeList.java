package fi.braretec.utils;

import java.util.Iterator;

/**
 * An optimal, optionally interning XML attribute list. In most cases,
 * <code>HashMap</code>s waste too much memory for small sets of keys and values,
 * due to how internal arrays are grown in a multiplicative fashion.
 * This class is essentially a singly linked list, with all operations
 * being performed in <code>O(n)</code> time.
 * <p>
 * This class allows the developer to write code such as
 * <code>new AttributeList("key", "value").put("key2", "value2")</code>.
 *
 */
public final class AttributeList implements Iterable<AttributeList>{
	
	AttributeList next;
	final String name;
	String value;
	
	/**
	 * Creates a new <code>AttributeList</code>.
	 * 
	 * @param name The name of the element.
	 * @param value The value of the element.
	 */
	public AttributeList(String name, String value) {
		// With interning on, names and values up to 11 characters are shared through the pool. A
		// null name or value is stored as the string "null".
		if(FastXMLReader.internStrings) {
			if(name == null) {
				this.name = "null";
			} else {
				String poolName = FastXMLReader.internPool.get(name);
				if(poolName != null) name = poolName;
				else FastXMLReader.internPool.put(name, name);
				this.name = name;
			}
			if(value == null) {
				this.value = "null";
			} else {
				//Only pool attributes < 12 chars
				if(value.length() > 11) {
					this.value = value;
				} else {
					String poolValue = FastXMLReader.internPool.get(value);
					if(poolValue != null) value = poolValue;
					else FastXMLReader.internPool.put(value, value);
					this.value = value;
				}
			}
		} else {
			if(name == null) {
				this.name = "null";
			} else {
				this.name = name;
			}
			if(value == null) {
				this.value = "null";
			} else {
				this.value = value;
			}
		}
	}
	
	/**
	 * Inserts or changes the value of a given key.
	 * 
	 * @param key The name of the element to insert or modify.
	 * @param value The new value to set for the key.
	 */
	public final void put(String key, String value) {
		AttributeList element = this;
		// The first node with an equal name is updated; otherwise a new node is appended at the
		// tail, so each put takes O(n) time.
		while(!element.name.equals(key)) {
			if(element.next == null) {
				element.next = new AttributeList(key, value);
				return;
			}
			element = element.next;
		}
		// When put changes an existing node, the value is stored without interning and may be
		// null.
		element.value = value;
	}
	
	/**
	 * Returns the value of the element with the given key, or null if not found.
	 * 
	 * @param key The key to lookup.
	 * @return The value associated with the given key, or null.
	 */
	public final String get(String key) {
		AttributeList element = this;
		while(!element.name.equals(key)) {
			if(element.next == null) {
				return null;
			}
			element = element.next;
		}
		// A stored "null" string, from a null given to the constructor, cannot be told apart from
		// a real value of "null".
		return element.value;
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final String getValue() {
		return this.value;
	}
	
	/**
	 * Returns an {@link Iterator} which can be used to iterate over the whole <code>AttributeList</code>.
	 */
	@Override
	public final Iterator<AttributeList> iterator() {
		return new AttributeListIterator(this);
	}
	
}
