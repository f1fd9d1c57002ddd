package com.dorbebex.calendar.caldav.model.bean;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Builds the XML body of a WebDAV/CalDAV request. Tags are written with their prefix as given
 * (for example "d:prop"); the namespaces are declared through attribute().
 */
public class XmlData {
    private final StringWriter writer = new StringWriter();
    private final XmlSerializer serializer = Xml.newSerializer();

    public void startDocument() {
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startCalDavTag(String name) {
        try {
            serializer.startTag(null, name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void attribute(String namespace, String name, String value) {
        try {
            serializer.attribute(namespace, name, value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void text(String text) {
        try {
            serializer.text(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addCalDavTag(String name) {
        startCalDavTag(name);
        endCalDavTag(name);
    }

    public void endCalDavTag(String name) {
        try {
            serializer.endTag(null, name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String endDocument() {
        try {
            serializer.endDocument();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return writer.toString();
    }
}
