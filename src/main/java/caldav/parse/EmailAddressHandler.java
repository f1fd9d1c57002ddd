/*
 * Collects the mailto addresses listed as href children of calendar-user-address-set in a
 * SAX-parsed response. startElement sets the set flag and resets the text buffer, and characters
 * gathers href text only while inside the set. endElement parses that text as a URI and stores its
 * scheme-specific part. Addresses are appended in document order, and duplicates are kept.
 */
package caldav.parse;

import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * {@link DefaultHandler} implementation that gets all mailto: addresses from the
 * calendar-user-address-set.
 */
public final class EmailAddressHandler extends DefaultHandler {

  /**
   * saves email addresses
   */
  public ArrayList emailAddresses = new ArrayList();

  /**
   * last tag visited
   */
  private String currentTag;

  /**
   * flag for the calendar-user-address-set parameter
   */
  private boolean inAddressSet = false;

  /**
   * buffer to collect text inside a tag
   */
  private final StringBuilder textBuffer = new StringBuilder();

  public EmailAddressHandler() {

  }

  @Override
  public final void characters(char[] ch, int start, int length) {
    // Hrefs outside the address set are not buffered, because inAddressSet is false there.
    if ("href".equals(currentTag) && inAddressSet) {
      textBuffer.append(ch, start, length);
    }
  }

  @Override
  public final void endElement(String nameSpace, String tagName, String qName) {

    if ("href".equals(tagName) && inAddressSet) {
      String address = textBuffer.toString();

      try {
        URI addressUri = new URI(address);
        // The scheme check ignores case, so MAILTO:name adds name. Hrefs with another scheme or no
        // scheme are skipped.
        if ("mailto".equalsIgnoreCase(addressUri.getScheme())) {
          emailAddresses.add(addressUri.getSchemeSpecificPart());
        }
      } catch (URISyntaxException e) {
            // A malformed href is logged and skipped, and parsing continues with the next element.
            Log.e("EmailAddressHandler", "endElement,URISyntaxException:" + e);
      }
    }

    if ("calendar-user-address-set".equals(tagName)) {
      inAddressSet = false;
    }

    currentTag = null;
  }

  @Override
  public final void startElement(String nameSpace, String tagName, String qName, Attributes atts) {

    if ("calendar-user-address-set".equals(tagName)) {
      inAddressSet = true;
    }

    currentTag = tagName;
    textBuffer.setLength(0);

  }

}
