/*
 * SAX handler that streams an XML document and, when a listener is set, forwards each start tag,
 * text chunk and end tag to an XmlListener. It is a Runnable, so parsing can run on a background
 * thread. run builds a parser and feeds it the stream with this object as handler. It reports a
 * failure message through onError and closes the stream afterwards, whether or not parsing
 * succeeded. Listener calls happen on the thread running run.
 */
package com.nordatec.oauth2.xml;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlConfigParser extends DefaultHandler implements Runnable {

    private XmlListener listener;
    private InputStream stream;

    public XmlConfigParser(@NonNull InputStream stream, XmlListener listener) {
        this.listener = listener;
        this.stream = stream;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if (null != listener) {
            // The chunk may be only part of an element's text, since SAX can split text across
            // several calls, so the listener must join the pieces.
            listener.characters(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (null != listener) {
            listener.endElement(uri, localName, qName);
        }
    }

    @Override
    public void run() {
        String msg = null;
        boolean isSuccess = false;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            parser.parse(stream, this);
            // Reached only if parse returns normally; on success the listener gets no callback
            // beyond the element events.
            isSuccess = true;
        } catch (SAXException e) {
            e.printStackTrace();
            msg = e.getMessage();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            msg = e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            msg = e.getMessage();
        }
        if (!isSuccess) {
            // msg is the caught exception's message and can be null.
            if (null != listener) listener.onError(msg);
        }
        if (null != stream) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (null != listener) {
            listener.startElement(uri, localName, qName, attributes);
        }
    }

}
