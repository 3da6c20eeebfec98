/*
 * Receives SAX element and text events from XmlConfigParser, plus a message when parsing fails.
 */
package com.nordatec.oauth2.xml;

import org.xml.sax.Attributes;

public interface XmlListener {

    void characters(char[] ch, int start, int length);

    void endElement(String uri, String localName, String qName);

    void startElement(String uri, String localName, String qName, Attributes attributes);

    void onError(String msg);
}
