/*
 * Html.TagHandler for a custom font tag such as <myfont size='23px' color='#e2533e'>: the enclosed
 * text gets an absolute size in pixels and a foreground color, each only when given.
 */
package cn.raldatro.goodearn.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

public class SpanTagHandler implements Html.TagHandler {

    private final String tagName;
    /**
     * Open tags, innermost first.
     */
    private final Deque<Mark> openTags = new ArrayDeque<>();
    private String pendingSize;
    private String pendingColor;
    private boolean installed;

    public SpanTagHandler(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Html gives the handler no attributes, so on the first call the reader's content handler is
     * wrapped: the wrapper notes the size and color of each later tag of ours just before Html
     * reports that tag here. The tag open at that first call has already passed the reader, so its
     * attributes are read from the parser's current element.
     */
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!installed) {
            installed = true;
            if (opening && tagName.equalsIgnoreCase(tag)) {
                Attributes atts = currentAttributes(xmlReader);
                if (atts != null) {
                    pendingSize = atts.getValue("size");
                    pendingColor = atts.getValue("color");
                }
            }
            xmlReader.setContentHandler(new AttributeReader(xmlReader.getContentHandler()));
        }
        if (!tagName.equalsIgnoreCase(tag)) {
            return;
        }
        int position = output.length();
        if (opening) {
            // TagSoup, the parser Html uses, reports the end of an unknown tag only at the end of
            // the text, so <myfont>1</myfont><myfont>2</myfont> arrives nested. The open tag's
            // style therefore stops where the next tag of ours starts: the innermost tag wins.
            Mark outer = openTags.peek();
            if (outer != null) {
                applySpans(output, outer, position);
            }
            openTags.push(new Mark(position, pendingSize, pendingColor));
            pendingSize = null;
            pendingColor = null;
        } else if (!openTags.isEmpty()) {
            applySpans(output, openTags.pop(), position);
            // An enclosing tag takes over again after the inner one.
            Mark outer = openTags.peek();
            if (outer != null) {
                outer.start = position;
            }
        }
    }

    private static void applySpans(Editable output, Mark mark, int end) {
        if (mark.start >= end) {
            return;
        }
        int size = parsePixels(mark.size);
        if (size > 0) {
            output.setSpan(new AbsoluteSizeSpan(size), mark.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (mark.color != null) {
            try {
                output.setSpan(new ForegroundColorSpan(Color.parseColor(mark.color.trim())), mark.start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException e) {
                // An unknown color leaves the text in its normal color.
            }
        }
    }

    /**
     * The attributes of the element the parser is starting, read from the HTML parser Html uses
     * (TagSoup, whose element being started is kept in "theNewElement"); null if it cannot be read.
     */
    private static Attributes currentAttributes(XMLReader xmlReader) {
        try {
            Field field = xmlReader.getClass().getDeclaredField("theNewElement");
            field.setAccessible(true);
            Object element = field.get(xmlReader);
            return element == null ? null : (Attributes) element.getClass().getMethod("atts").invoke(element);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "23px" or "23" gives 23; anything else gives 0.
     */
    private static int parsePixels(String size) {
        if (size == null) {
            return 0;
        }
        String value = size.trim().toLowerCase();
        if (value.endsWith("px")) {
            value = value.substring(0, value.length() - 2).trim();
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * An open tag: where its styled text starts, and its size and color attributes.
     */
    private static class Mark {
        int start;
        final String size;
        final String color;

        Mark(int start, String size, String color) {
            this.start = start;
            this.size = size;
            this.color = color;
        }
    }

    /**
     * Passes every parse event on to Html's own handler, reading our tag's attributes on the way.
     */
    private class AttributeReader implements ContentHandler {
        private final ContentHandler target;

        AttributeReader(ContentHandler target) {
            this.target = target;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            if (tagName.equalsIgnoreCase(localName)) {
                pendingSize = atts.getValue("size");
                pendingColor = atts.getValue("color");
            }
            target.startElement(uri, localName, qName, atts);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            target.endElement(uri, localName, qName);
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            target.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            target.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            target.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            target.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            target.endPrefixMapping(prefix);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            target.characters(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            target.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
            this.target.processingInstruction(target, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            target.skippedEntity(name);
        }
    }
}
