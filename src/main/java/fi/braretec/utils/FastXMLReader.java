package fi.braretec.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentHashMap;

public final class FastXMLReader {
	
	/** When true, names and short attribute values are shared through {@link #internPool}. */
	public static volatile boolean internStrings = false;
	/**
	 * Shared by every parser instance and never cleared, so every distinct pooled string stays
	 * reachable for the life of the class.
	 */
	static ConcurrentHashMap<String, String> internPool = new ConcurrentHashMap<String, String>(1000);
	
	/**
	 * The root of the tree, the node currently being filled, and the separate node that takes the
	 * attributes of an XML declaration.
	 */
	private XmlNode root, current, infoElement;
	private int targetDepth;
	private parseState state = parseState.element;
	private ElementListener listener;
	
	enum parseState {
		element, attribute
	}
	
	/**
	 * Creates an XML element with the given name. This element can be populated manually.
	 * 
	 * @param name The name of the element.
	 * @return An XML element.
	 */
	public static XmlNode createElement(String name) {
		return new XmlNode(name);
	}
	
	/**
	 * Reads an XML document from an {@link InputStream}. The stream is closed after reading.
	 * The parser reads the file sequentially and doesn't keep any references to the contents after parsing.
	 * 
	 * @param is The {@link InputStream} to read from.
	 * @return The root node of the XML document.
	 */
	public static XmlNode parse(InputStream is) {
		return new FastXMLReader().parseInput(is);
	}
	
	/**
	 * Reads an XMl document directly from a {@link File}. The stream is managed internally and closed after reading.
	 * 
	 * @param file The file to parse.
	 * @return The root node of the XML document.
	 */
	public static XmlNode parseFile(File file) {
		XmlNode root = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			root = new FastXMLReader().parseInput(fis);
			fis.close();
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return root;
	}
	
	/**
	 * Parses an XML document from a {@link String}.
	 * 
	 * @param text The text to parse.
	 * @return The root node of the XML document.
	 */
	public static XmlNode parseText(String text) {
		return new FastXMLReader().parseString(text);
	}
	
	private boolean matchesDepth(int currentDepth) {
		// A target depth of -1 matches every depth.
		return targetDepth == -1 ? true : currentDepth == targetDepth;
	}
	
	/**
	 * The first element becomes the root; every later one is appended to the current node and
	 * becomes the new current node.
	 */
	private void addElement(String name) {
		if(root == null) {
			root = new XmlNode(name);
			current = root;
		} else {
			XmlNode element = new XmlNode(name);
			current.addChild(element);
			current = element;
		}
	}

	public final XmlNode parseInput(InputStream is) {
		return parseStream(is, null, -1);
	}
	
	/**
	 * Reads an XML document from an input stream, and notifies
	 * the listener when an element is closed at the given depth.
	 * The stream is closed after reading.
	 * 
	 * @param is The {@link InputStream} to read from.
	 * @param listener An {@link ElementListener} to handle closed elements, or null.
	 * @param atDepth The depth at which closed elements are sent to the listener, or -1 for every depth.
	 * @return The root node of the document.
	 */
	public final XmlNode parseStream(InputStream is, ElementListener listener, int atDepth) {
		// These fields are overwritten on each call, so one instance must not parse two streams at
		// the same time.
		targetDepth = atDepth;
		this.listener = listener;
		BufferedReader br;
		try {
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			br = new BufferedReader(isr, 2048);
			XmlNode e = parseTokens(br);
			br.close();
			return e;
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		// On a read or encoding failure the result is a node named "null" rather than null, while
		// parseFile returns null when the file cannot be opened or read.
		return new XmlNode("null");
	}
	
	private XmlNode parseReader(Reader reader) throws IOException {
		targetDepth = -1;
		listener = null;
		return parseTokens(reader);
	}
	
	private XmlNode parseString(String input) {
		if(input == null) return new XmlNode("null");
		StringReader sr = new StringReader(input);
		try {
			XmlNode e = parseReader(sr);
			sr.close();
			return e;
		} catch(IOException e) {
			e.printStackTrace();
		}
		return new XmlNode("null");
	}
	
	/**
	 * A character-level state machine with no entity decoding, comment or CDATA support; tags and
	 * attributes are split on single spaces only, so tabs and newlines inside a tag are treated as
	 * parts of names.
	 */
	private XmlNode parseTokens(Reader reader) throws IOException {
		char[] readBuffer = new char[1024];
		CharArrayBuilder keyBuilder = new CharArrayBuilder();
		CharArrayBuilder valueBuilder = new CharArrayBuilder();
		int currentDepth = 0;
		// nextOpening is true after a tag closes, and it suppresses text collection until some
		// other character has been handled.
		boolean inTag = false, hasEquals = false, hasQuotes = false, isDeclaration = false, nextOpening = true;
		String attributeKey = "";
		while(true) {
			int read = reader.read(readBuffer);
			if(read < 0) {
				break;
			}
			for(int i = 0; i < read; i++) {
				final char current = readBuffer[i];
				if(state == parseState.element) {
					if(!inTag) {
						if(current == '<') {
							keyBuilder.clear();
							// Text between tags is assigned to the current node when the next '<'
							// arrives, which replaces any text set there before.
							if(this.current != null && !nextOpening) this.current.text = valueBuilder.toString();
							valueBuilder.clear();
							inTag = true;
						} else {
							if(!nextOpening) valueBuilder.append(current);
						}
						continue;
					} else {
						if(current == ' ') {
							if(keyBuilder.length() != 0) {
								String element = keyBuilder.toString();
								keyBuilder.clear();
								state = parseState.attribute;
								// Only the first '?'-prefixed tag becomes the info node; it is
								// never attached to the tree and never increases the depth.
								if(isDeclaration && infoElement == null) {
									infoElement = new XmlNode("info");
									this.current = infoElement;//XML declaration
								} else {
									addElement(element);
									currentDepth++;
								}
							}
							continue;
						} else if(current == '?' && !isDeclaration) {
							isDeclaration = true;
							continue;
						} else if(current == '/' || current == '>') {
							if(current == '/') {
								// "</" with an empty name closes the current element; the name
								// after the slash is not checked against the open element.
								if(keyBuilder.length() == 0) {//End element
									if(this.listener != null && matchesDepth(currentDepth)) {
										this.listener.onElementClosed(this.current);
									}
									// An unmatched closing tag at the root leaves current null,
									// and the next addElement call then fails on the null.
									this.current = this.current.parent;
									currentDepth--;
									inTag = false;
									nextOpening = true;
									continue;
								}
								// A name followed by '/' is a self-closing tag with no attributes;
								// it is attached as a child without becoming the current node, so
								// the depth does not change.
								String element = keyBuilder.toString();
								keyBuilder.clear();
								if(this.root != null) {
									if(this.current != null) {
										XmlNode element2 = new XmlNode(element);
										this.current.addChild(element2);
										if(this.listener != null && matchesDepth(currentDepth + 1)) {
											this.listener.onElementClosed(element2);
										}
									}
								} else {
									//Root is null - add
									addElement(element);
									if(this.listener != null && matchesDepth(currentDepth + 1)) {
										this.listener.onElementClosed(this.root);
									}
								}
								inTag = false;
								nextOpening = true;
								continue;
							} else {
								// A '>' directly after the name opens the element and makes it
								// current.
								addElement(keyBuilder.toString());
								currentDepth++;
								keyBuilder.clear();
							}
						} else {
							keyBuilder.append(current);
							continue;
						}
					}
				} else {
					// Before '=' the characters form the attribute key, and spaces are skipped.
					if(!hasEquals) {
						if(current == ' ') continue;
						if(current == '=') {
							hasEquals = true;
							attributeKey = keyBuilder.toString();
							keyBuilder.clear();
							continue;
						} else {
							keyBuilder.append(current);
						}
					} else {
						// Characters before the opening quote are kept as well, so a stray
						// character ahead of the quote ends up in the value.
						if(current != '"') {
							keyBuilder.append(current);
						} else if(current == '"') {
							if(!hasQuotes) {
								hasQuotes = true;
								continue;
							} else {
								String value = keyBuilder.toString();
								keyBuilder.clear();
								this.current.setAttribute(attributeKey, value);
								
								hasEquals = false;
								hasQuotes = false;	
							}
						}
					}
					// Outside a quoted value, '/' or '>' ends the attribute section; '/' also
					// closes the element, as in <a x="1"/>.
					if(!hasQuotes && !hasEquals) {
						if(current == '/' || current == '>') {
							state = parseState.element;
							hasEquals = false;
							hasQuotes = false;
							if(current == '/') {
								if(this.listener != null && matchesDepth(currentDepth)) {
									this.listener.onElementClosed(this.current);
								}
								this.current = this.current.parent;
								currentDepth--;
								
								hasEquals = false;
								inTag = false;
								hasQuotes = false;
								nextOpening = true;
								continue;
							}
						}
					}
				}
				// Reached after '>' and after attribute characters; it resets the flags so text
				// after the tag is collected.
				inTag = false;
				nextOpening = false;
			}
		}
		// An empty or tag-free input leaves root null, so the result is null.
		return root;
	}
	
}
