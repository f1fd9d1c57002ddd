package parse;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a PROPFIND reply that names the account's principal: the href inside
 * current-user-principal, and the one inside principal-URL as the fallback.
 */
public class ExchangeUtils extends DefaultHandler {
    public String principalUrl;
    public String principalUrlAlt;
    private String inside;
    private final StringBuilder text = new StringBuilder();

    private static String name(String localName, String qName) {
        if (localName != null && !localName.isEmpty()) {
            return localName;
        }
        int colon = qName.indexOf(':');
        return colon >= 0 ? qName.substring(colon + 1) : qName;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String tag = name(localName, qName);
        if ("current-user-principal".equals(tag) || "principal-URL".equals(tag)) {
            inside = tag;
        }
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = name(localName, qName);
        if ("href".equals(tag) && inside != null) {
            String href = text.toString().trim();
            if ("current-user-principal".equals(inside)) {
                principalUrl = href;
            } else {
                principalUrlAlt = href;
            }
        } else if (tag.equals(inside)) {
            inside = null;
        }
        text.setLength(0);
    }
}
