/*
 * Pretty-prints XML text one character at a time with a small state machine: each tag starts on
 * its own line, indented two spaces per open element; line feeds are dropped outside CDATA; and
 * CDATA sections are copied unchanged. Tag names and attributes are gathered in a side buffer.
 * They are flushed into the result at the next space or '>', and move to an extra-indented line
 * when the column would pass 120. A formatter can be reused, since format resets all state first.
 */
package com.normelin.uml.util;

public class XMLFormatter {
	public final static String CDATA_BEGIN = "<![CDATA["; //$NON-NLS-1$
	public final static String CDATA_END = "]]>"; //$NON-NLS-1$
	public final static char LF = '\n';
	
	public final static int TAG_NONE = 0x00;
	public final static int TAG_START = 0x01;
	public final static int TAG_END = 0x02;
	public final static int TAG_CDATA = 0x03;
	public final static int TAG_XML = 0x04;
	
	public final static int TAG_ATTRIBUTE = 0x06;
	public final static int WITHIN_STRING = 0x07;
	
	public static StringBuffer process(StringBuffer xml) {
		XMLFormatter xmlFormatter = new XMLFormatter();
		return xmlFormatter.format(xml);
	}

	public XMLFormatter() {
		super();
		clearTagState();
	}

	private int tagState() { return tagState; }

	/**
	 * Called on a tag's closing '>'. The depth grows only after an opening tag that does not end
	 * in '/>' or '?>', so '<a>' takes currentIndent from 0 to 2 and '<b/>' leaves it unchanged.
	 */
	private void setStateNone(char lastC) {
		if (tagState == TAG_ATTRIBUTE) {
			if (position() > maxLineLength) {
				appendLineSeparator();
				appendIndent(currentIndent + indent);
			}
			result.append(attribute);
			attribute = new StringBuffer();
		}
		
		if ((tagState == TAG_START || tagState == TAG_ATTRIBUTE) && (lastC != '/' && lastC != '?'))
			currentIndent += indent;
		
		tagState = TAG_NONE;
	}

	/**
	 * Also called on a space inside a tag, where it flushes the finished name or attribute and
	 * returns to TAG_START instead of opening a new line.
	 */
	private void setStateStart() {
		if (tagState == TAG_ATTRIBUTE) {
			if (position() > maxLineLength) {
				appendLineSeparator();
				appendIndent(currentIndent + indent);
			}
			result.append(attribute);
			attribute = new StringBuffer();
		} else {
			appendLineSeparator();
			appendIndent(currentIndent);
		}
		
		tagState = TAG_START;
	}
	
	/**
	 * The depth drops before the line break, so a closing tag lines up with its opening tag.
	 */
	private void setStateEnd() {
		currentIndent -= indent;
		
		tagState = TAG_END;
		appendLineSeparator();
		appendIndent(currentIndent);
	}

	private void setStateCDATA() {
		tagState = TAG_CDATA;
	}

	private void setStateXML() {
		tagState = TAG_XML;
		appendLineSeparator();
		appendIndent(currentIndent);
	}
	
	private void setStateAttribute() {
		if (tagState == TAG_START && position() > maxLineLength) {
			appendLineSeparator();
			appendIndent(currentIndent + indent);
		}
		tagState = TAG_ATTRIBUTE;
	}
	
	private void setStateWithinString() {
		tagState = WITHIN_STRING;
	}
	
	private void clearTagState() {
		tagState = TAG_NONE;
		result = new StringBuffer();
		attribute = new StringBuffer();
		currentIndent = 0;
		lineSeparator = System.getProperty("line.separator"); //$NON-NLS-1$
	}

	/**
	 * No separator is written before the first output, so the result never begins with an empty
	 * line.
	 */
	private void appendLineSeparator() {
		if (result.length() > 0) result.append(lineSeparator);
		lastLineSeparator = result.length();
	}
	
	private void appendIndent(int indent) {
		for (int j = 0; j < indent; j++) result.append(' ');
	}
	
	/**
	 * Column of the next character, counting buffered attribute text. With the line starting at
	 * offset 100, result at 150 and 80 buffered characters, it is 130, which is past
	 * maxLineLength, so the token wraps.
	 */
	private int position() {
		return result.length() + attribute.length() - lastLineSeparator;
	}
	
	private int tagState;
	private int maxLineLength = 120;
	private int indent = 2;
	private int currentIndent;
	private int lastLineSeparator;
	private String lineSeparator;
	private StringBuffer result;
	private StringBuffer attribute;

	/** Up to ten characters either side of i, for an error message. */
	private static String excerpt(StringBuffer xml, int i) {
		return xml.substring(Math.max(0, i - 10), Math.min(xml.length(), i + 10));
	}

	public StringBuffer format(StringBuffer xml) {
		clearTagState();

		char c = ' ', lastC;
		for (int i = 0; i < xml.length(); i++) {
			lastC = c;
			c = xml.charAt(i);
			
			if (tagState() == TAG_CDATA) {
				// Matches the '>' that ends ']]>'; the substring is the two preceding characters
				// plus this one.
				if (c == '>' && xml.substring(i - 2, i - 2 + CDATA_END.length()).equals(CDATA_END))
					setStateNone(lastC);
				result.append(c);
				continue;
			}
			
			switch (c) {
			case '<':
				if (tagState() == WITHIN_STRING) break;
				switch (xml.charAt(i + 1)) {
				case '!':
					if (xml.substring(i, i + CDATA_BEGIN.length()).equals(CDATA_BEGIN))
						setStateCDATA();
					else
						setStateStart();
					break;
				case '/':
					setStateEnd();
					break;
				case '?':
					setStateXML();
					break;
				default:
					setStateStart();
				}
				break;
			case '>':
				if (tagState() == WITHIN_STRING) break;
				switch (tagState()) {
				case TAG_START:
				case TAG_END:
				case TAG_XML:
				case TAG_ATTRIBUTE:
					setStateNone(lastC);
					break;
				case TAG_NONE:
					// '>' is plain text outside tags.
					break;
				default:
					throw new IllegalStateException("Found '>' when not within tag: " + excerpt(xml, i)); //$NON-NLS-1$
				}
				break;
			case '"':
				// Quotes in the XML declaration and in text are plain characters.
				if (tagState() == TAG_XML || tagState() == TAG_NONE) break;
				if (tagState() == TAG_ATTRIBUTE)
					setStateWithinString();
				else if (tagState() == WITHIN_STRING)
					setStateAttribute();
				else
					throw new IllegalStateException("Illegal state (" + tagState() + ") when finding '\"': " + excerpt(xml, i)); //$NON-NLS-1$
				break;
			default:
				switch (tagState()) {
				case TAG_ATTRIBUTE:
					if (c == ' ') // new attribute starts
						setStateStart();
					break;
				case TAG_START:
					if (c == ' ') break;
					setStateAttribute();
					break;
				default:
				}
			}
			
			// Routing comes after the state change, so the character that switched state lands in
			// the buffer of the new state; for example, a tag's first name letter goes into
			// attribute.
			if (tagState() == TAG_ATTRIBUTE || tagState() == WITHIN_STRING) {
				if (c != LF) attribute.append(c);
			}
			else {
				if (c != LF) result.append(c);
			}
		}
		
		return result;
	}
}
