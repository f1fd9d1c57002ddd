/*
 * Parses a scene XML resource from the app's own package into a map from ParamKey to the raw value
 * string. Tags must nest as scene, level, target, animator, parameter, and each parameter's name
 * and val attributes become one map entry. A single mutable key holds the current path while the
 * walk runs, and is copied for every stored entry. Structure errors are thrown as
 * BraroVioException, and XML read errors are rethrown by loadScene as Resources.NotFoundException.
 */
package brarovio;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class BraroVioParser {
    /**
     * An unknown scene name gives identifier 0 and getXml then throws NotFoundException. XML read
     * errors are also rethrown as NotFoundException, while structure errors stay
     * BraroVioException.
     */
    public static HashMap loadScene(Context context, String scene)
            throws BraroVioException {
        int resource;
        try {
            String packageName = context.getPackageName();
            Resources resources = context.getResources();
            // The scene name is looked up as an xml resource of the calling app, not of the
            // framework.
            resource = resources.getIdentifier(scene, "xml", packageName);
            HashMap hashMap = parseScene(context, resource, scene);
            return hashMap;
        } catch (XmlPullParserException | IOException e) {
            throw new Resources.NotFoundException("Can't load animation scene " + scene);
        }
    }

    private static HashMap parseScene(Context context, int resId, String scene)
            throws IOException, BraroVioException, XmlPullParserException {
        Resources resources;
        int startDepth;
        String previousTagName;
        XmlResourceParser parser;
        int type;
        String nameValue;
        HashMap<ParamKey, String> responseMap;
        ParamKey key;

        resources = context.getResources();
        parser = resources.getXml(resId);
        try {
        // The depth is read before the first next() call, so the loop below normally runs until
        // the end of the document.
        startDepth = parser.getDepth();
        // Starting as "scene" lets a level tag be accepted first, even when no scene tag has been
        // seen.
        previousTagName = "scene";
        responseMap = new HashMap<>();
        // Holds the current scene, level, target and animator path. A deeper tag overwrites its
        // own part and leaves the outer parts as they were.
        key = new ParamKey();

        // Only start tags are handled. Text, end tags and other events are skipped, so nesting is
        // checked only through the order of the start tags.
        while ((type = parser.next()) != XmlPullParser.END_TAG ||
                parser.getDepth() > startDepth) {
            if (type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            nameValue = parser.getName();
            // Each tag may only follow its parent tag or a parameter. After a parameter, a new
            // level, target, animator or parameter can begin a sibling branch, and any other order
            // is an invalid structure.
            switch (nameValue) {
                case "scene":
                    // The scene part comes from the method argument and not from a tag attribute.
                    key.setScene(scene);
                    break;
                case "level":
                    if (previousTagName.equals("scene")
                            || previousTagName.equals("parameter")) {
                        String rangeValue = readNameAttr(parser);
                        if (rangeValue == null) {
                            throw new BraroVioException(
                                    "parser error, lack of level name attr");
                        }
                        key.setLevel(rangeValue);
                    } else {
                        throw new BraroVioException(
                                "parser error, invalid structure");
                    }
                    break;
                case "target":
                    if (previousTagName.equals("level")
                            || previousTagName.equals("parameter")) {
                        String imageValue = readNameAttr(parser);
                        if (imageValue == null) {
                            throw new BraroVioException(
                                    "parser error, lack of target name attr");
                        }
                        key.setTarget(imageValue);
                    } else {
                        throw new BraroVioException(
                                "parser error, invalid structure");
                    }
                    break;
                case "animator":
                    if (previousTagName.equals("target")
                            || previousTagName.equals("parameter")) {
                        String boolValue = readNameAttr(parser);
                        if (boolValue == null) {
                            throw new BraroVioException(
                                    "parser error, lack of animator name attr");
                        }
                        key.setAnimator(boolValue);
                    } else {
                        throw new BraroVioException(
                                "parser error, invalid structure");
                    }
                    break;
                case "parameter":
                    if (previousTagName.equals("animator")
                            || previousTagName.equals("parameter")) {
                        String paramName = readNameAttr(parser);
                        // A missing val attribute is logged first and then fails the parse in the
                        // check below.
                        String paramVal = parser.getAttributeValue(null, "val");
                        if (paramVal == null) {
                            Log.e("BraroVioUtil",
                                    "parser incorrectly, "
                                            + "the val attr doesn't exist "
                                            + "in this tag " + parser.getName());
                        }
                        if (paramName == null || paramVal == null) {
                            throw new BraroVioException(
                                    "parser error, lack of parameter "
                                            + "name or value attr");
                        }
                        key.setParameter(paramName);
                        // The stored key must be a copy, because key keeps changing as parsing
                        // goes on; a changed key would break HashMap lookups of earlier entries.
                        ParamKey paramKey =
                                new ParamKey(key.getScene(),
                                        key.getLevel(),
                                        key.getTarget(),
                                        key.getAnimator(),
                                        key.getParameter());
                        // If the same full path appears twice, the later val replaces the earlier
                        // one.
                        responseMap.put(paramKey, paramVal);
                    } else {
                        throw new BraroVioException(
                                "parser error, invalid structure");
                    }
                    break;
                default:
                    throw new BraroVioException("parser error, invalid tag");
            }
            // The tag that was just accepted becomes the predecessor checked for the next start
            // tag.
            previousTagName = nameValue;
        }
        // The last start tag in the document must be a parameter; a file that ends on a level,
        // target or animator tag is rejected.
        if (previousTagName.equals("parameter")) {
            return responseMap.isEmpty() ? null : responseMap;
        }
        throw new BraroVioException("parser error, invalid structure");
        } finally {
            // The parser is closed on every exit, whether the method returns or throws.
            parser.close();
        }
    }

    /**
     * Returns null when the name attribute is missing, after logging. Each caller turns that null
     * into a BraroVioException.
     */
    private static String readNameAttr(XmlResourceParser parser) {
        String nameValue = parser.getAttributeValue(null, "name");
        if (nameValue == null) {
            Log.e("BraroVioUtil",
                    "parser incorrectly, the name attr doesn't exist "
                            + "in this tag " + parser.getName());
        }
        return nameValue;
    }
}
