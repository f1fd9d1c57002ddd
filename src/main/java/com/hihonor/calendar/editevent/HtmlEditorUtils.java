/*
 * Static helpers that build and inspect the HTML used by the rich-text event editor and its
 * read-only view. Editor pages come from asset templates read by readAssetFile; content, an empty
 * editable div or a hint placeholder style is spliced in before the closing head or body tag.
 * getSignatureContent goes the other way and unwraps the editor div from saved HTML. Other helpers
 * convert between text and HTML, turn links into clickable spans that call the page's openLink,
 * test whether HTML or a content URI is empty or readable, and open an image in the gallery app.
 */
package com.hihonor.calendar.editevent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.countdown.CountdownUtils;
import app.common.CommonUtils;
import app.database.StringUtils2;
import text.StringConcat;

import org.jsoup.helper.Validate;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HtmlEditorUtils {
    private static final String FILE_TAG = "EditableWebViewUtils";
    /**
     * Compiled in the static block and shared by every getSignatureContent call.
     */
    private static final Pattern BODY_PATTERN;

    /**
     * Returns the body's inner HTML with the editor div unwrapped, or an empty string when the
     * input is empty or holds nothing but br tags.
     */
    public static String getSignatureContent(String html) {
        if (TextUtils.isEmpty(html)) {
            CalendarLog.logWarnMessage(FILE_TAG, "getSignatureContent-->html is empty direct return");
            return "";
        }
        // Use only the inner part of the body tag when there is one.
        String body;
        if (TextUtils.isEmpty(html)) {
            body = "";
        } else {
            body = html;
            Matcher matcher = BODY_PATTERN.matcher(html);
            if (matcher.find()) {
                body = matcher.group(1);
            }
        }
        // Strips every br tag, in any case and with any attributes; if nothing is left, for
        // example for a body of "<br><BR/>", the result is empty.
        if (TextUtils.isEmpty(TextUtils.isEmpty(body) ? "" : body.replaceAll("(?i)<br[^>]*>", ""))) {
            return "";
        }
        if (!TextUtils.isEmpty(body)) {
            // jsoup is used only to read the editor element's text; the returned string is still
            // built with a regex over the raw body.
            Document parse = org.jsoup.Jsoup.parse(body);
            if (parse != null && !"".equals(parse)) {
                // Look up the element with id "editor".
                Validate.notEmpty("editor");
                Elements select = Collector.collect(new Evaluator.Id("editor"), parse);
                Element element = select.size() > 0 ? select.get(0) : null;
                // An editor div with no text is unwrapped with nothing added; otherwise a br
                // follows its inner HTML, so '<div id="editor">Hi</div>' becomes 'Hi<br>'.
                if (element != null && TextUtils.isEmpty(element.text())) {
                    // The regex has no DOTALL flag, so a div whose content spans a line break does
                    // not match and stays in place; with nested divs, the first closing div ends
                    // the match.
                    return body.replaceAll("<div\\s+id=\"editor\"[^>]*>(.*?)</div>", "$1");
                }
                return body.replaceAll("<div\\s+id=\"editor\"[^>]*>(.*?)</div>", "$1<br>");
            }
        }
        return "";
    }

    /**
     * Type 1 selects the task hint and any other type the event hint. Empty content gets a CSS
     * placeholder before </head> and an empty contentEditable editor div before </body>; other
     * content is inserted before </body> as is. A null context or an unreadable template gives an
     * empty string.
     */
    public static String getHtmlData(Context context, int type, String content) {
        if (context == null) {
            CalendarLog.logWarnMessage(FILE_TAG, "getHtmlData context == null)");
            return "";
        }
        String template = readAssetFile(context, "htmleditor/EditorTemplate.html");
        if (TextUtils.isEmpty(template)) {
            return "";
        }
        String hint = type != 0 ? type != 1 ? context.getString(R.string.event_hintText) : context.getString(R.string.task_hintText) : context.getString(R.string.event_hintText);
        if (TextUtils.isEmpty(content)) {
            // Empty content: add a placeholder style and an empty editable div.
            int indexOf = template.indexOf("</head>");
            String placeholderStyle = androidx.concurrent.futures.a_2.d("<style>#editor:empty::before {content: \"", hint, "\";color: gray}</style>");
            // indexOf returns -1 when the tag is missing; insertion is then skipped and the
            // template is used unchanged.
            if (indexOf >= 0 && indexOf <= template.length()) {
                template = StringUtils2.concat(template.substring(0, indexOf), placeholderStyle, template.substring(indexOf));
            }
            int indexOf2 = template.indexOf("</body>");
            if (indexOf2 >= 0 && indexOf2 <= template.length()) {
                // Right-to-left languages get an editor div styled with rtl direction.
                return StringUtils2.concat(template.substring(0, indexOf2), CalendarHelper2.isRtlLanguage() ? "<div id=\"editor\" contentEditable=\"true\" style=\"direction: rtl;unicode-bidi: embed\"></div>" : "<div id=\"editor\" contentEditable=\"true\"></div>", template.substring(indexOf2));
            }
        } else {
            int indexOf3 = template.indexOf("</body>");
            if (indexOf3 >= 0 && indexOf3 <= template.length()) {
                return StringUtils2.concat(template.substring(0, indexOf3), content, template.substring(indexOf3));
            }
        }
        return template;
    }

    /**
     * Builds a span that shows the HTML-encoded link and calls the page's openLink with it on
     * click, underlined in the theme blue. String.valueOf turns a null link into the text "null".
     */
    public static String wrapLinkWithSpan(String link) {
        String linkText = String.valueOf(link);
        // JavaScript escaping comes first and HTML encoding second. The browser decodes attribute
        // entities before it runs the handler, so a quote reaches the script as \' inside the
        // literal.
        String linkArgument = TextUtils.htmlEncode(escapeJsString(linkText));
        return androidx.constraintlayout.motion.widget.q_2.c(TextUtils.htmlEncode(linkText), "</span>",
                new StringBuilder(StringConcat.concat("<span onclick=\"openLink('", linkArgument, "')\"style='border-bottom: 1px solid;color:",
                        JsBridge.getColorHex(R.color.magic_calendar_theme_blue, CommonUtils.getAppContext()), ";'>")));
    }

    private static String escapeJsString(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c == '\\' || c == '\'' || c == '"') {
                builder.append('\\').append(c);
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                builder.append(String.format("\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Reads an asset as UTF-8 text line by line. readLine drops line terminators, so the lines are
     * joined with no breaks. On IOException the error is logged and whatever was read so far is
     * returned. Any other throwable closes both streams and is rethrown.
     */
    private static String readAssetFile(Context context, String fileName) {
        StringBuffer stringBuffer = new StringBuffer();
        if (context == null || TextUtils.isEmpty(fileName)) {
            CalendarLog.logWarnMessage(FILE_TAG, "getContentFromFile illegal parameters");
            return "";
        }
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = context.getAssets().open(fileName);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                stringBuffer.append(readLine);
            }
        } catch (IOException e) {
            CalendarLog.logErrorDetail(FILE_TAG, "getJsFromFile IOException");
        } catch (Throwable t) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    CalendarLog.logErrorDetail(FILE_TAG, "getJsFromFile StringBuffer/InputStream close reader IOException");
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CalendarLog.logErrorDetail(FILE_TAG, "getJsFromFile StringBuffer/InputStream close is IOException");
                }
            }
            throw t;
        }
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                CalendarLog.logErrorDetail(FILE_TAG, "getJsFromFile StringBuffer/InputStream close reader IOException");
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                CalendarLog.logErrorDetail(FILE_TAG, "getJsFromFile StringBuffer/InputStream close is IOException");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Wraps a fragment in a minimal page whose openLink forwards to the aliasInHtml object, which
     * is what the spans from wrapLinkWithSpan call. word-wrap keeps long links from widening the
     * page.
     */
    public static String wrapWithLinkScript(String content) {
        return androidx.concurrent.futures.a_2.d("<html><head><script>function openLink(url) {console.log(\"openlink uri\");window.aliasInHtml.openLink(url);}</script><style>body { word-wrap: break-word; }</style></head><body>",
                content, "</body></html>");
    }

    /**
     * Turns only an exact lowercase <br> into a newline, then deletes every other tag, so
     * '<b>a</b><br>b' gives 'a\nb'. Entities such as &nbsp; stay as they are, and null gives null.
     */
    public static String htmlToPlainText(String html) {
        String lineBreak = "<br>";
        if (html != null) {
            return html.replaceAll(lineBreak, "\n").replaceAll("<[^>]*>", "");
        }
        return null;
    }

    /**
     * Inserts content before </body> of the read-only template. Empty content, an unreadable
     * template or a template without </body> all give the content back unchanged.
     */
    public static String getUnEditorContent(Activity activity, String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String template = readAssetFile(activity, "htmleditor/UnEditorTemplate.html");
        if (TextUtils.isEmpty(template)) {
            return content;
        }
        int indexOf = template.indexOf("</body>");
        if (indexOf < 0 || indexOf > template.length()) {
            return content;
        }
        return StringUtils2.concat(template.substring(0, indexOf), content, template.substring(indexOf));
    }

    /**
     * HTML counts as empty when nothing remains after removing &nbsp;, <br>, <div>, </div>, spaces
     * and newlines, so '<div>&nbsp;<br></div>' is empty; any other tag, such as <p>, or a tab
     * counts as content.
     */
    public static boolean isHtmlEmpty(String html) {
        String empty = "";
        if (html == null) {
            return true;
        }
        return TextUtils.isEmpty(html.replaceAll("&nbsp;", empty).replaceAll("<br>", empty).replaceAll("<div>", empty).replaceAll("</div>", empty).replaceAll(" ", empty).replaceAll("\n", empty));
    }

    /**
     * Gives the same answer as isUriAvailable; a null argument gives false in both.
     */
    public static boolean isImageAvailable(Context context, Uri uri) {
        if (uri == null || context == null) {
            CalendarLog.logWarnMessage(FILE_TAG, "isImageAvailable params are null");
            return false;
        } else if (!isUriAvailable(context, uri)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opening the URI through the ContentResolver decides the answer, and any caught exception
     * means unavailable. A successful open counts as available even if the stream is null, and the
     * stream is closed at once.
     */
    public static boolean isUriAvailable(Context context, Uri uri) {
        if (uri == null || context == null) {
            CalendarLog.logWarnMessage(FILE_TAG, "isUriAvailable params are null");
            return false;
        }
        InputStream inputStream;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            CalendarLog.logInfoDetail(FILE_TAG, "isUriAvailable FileNotFoundException");
            return false;
        } catch (SecurityException e) {
            CalendarLog.logInfoDetail(FILE_TAG, "isUriAvailable SecurityException");
            return false;
        } catch (IllegalStateException e) {
            CalendarLog.logInfoDetail(FILE_TAG, "isUriAvailable IllegalStateException");
            return false;
        } catch (RuntimeException e) {
            CalendarLog.logInfoDetail(FILE_TAG, "isUriAvailable RuntimeException");
            return false;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                CalendarLog.logErrorDetail(FILE_TAG, "isUriAvailable close inputStream IOException");
            }
        }
        return true;
    }

    /**
     * Text that already has an html, head, body or div opening tag, in any case, is returned
     * untouched. Otherwise each character is escaped, so 'a b\n<c>' becomes
     * 'a&nbsp;b<br>&lt;c&gt;'.
     */
    public static String convertTextToHtml(String text) {
        if (Pattern.compile("(?i)<(html|head|body|div)[^>]*>").matcher(text).find()) {
            return text;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // True while inside a <pre> block, where spaces and line breaks are kept as they are.
        boolean inPre = false;
        // A tab is kept and followed by four &nbsp;. The in-pre flag switches when the position of
        // <pre> or </pre> in the input equals the current output length, and a block still open
        // after the loop is closed.
        for (char c : text.toCharArray()) {
            if (c == ' ' && !inPre) {
                stringBuilder.append("&nbsp;");
            } else if (c == '\n' && !inPre) {
                stringBuilder.append("<br>");
            } else if (c == '<') {
                stringBuilder.append("&lt;");
            } else if (c == '>') {
                stringBuilder.append("&gt;");
            } else if (c != '&' || inPre) {
                stringBuilder.append(c);
            } else {
                stringBuilder.append("&amp;");
            }
            if (c == '\t' && !inPre) {
                stringBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
            }
            if (c == '<' && text.indexOf("</pre>", stringBuilder.length()) == stringBuilder.length()) {
                stringBuilder.append("</pre>");
                inPre = false;
            }
            if (c == '\n' && text.indexOf("<pre>", stringBuilder.length()) == stringBuilder.length()) {
                stringBuilder.append("<pre>");
                inPre = true;
            }
        }
        if (inPre) {
            stringBuilder.append("</pre>");
        }
        return stringBuilder.toString();
    }

    /**
     * Opens the image URI in the gallery app with a VIEW intent bound to that package. It only
     * logs when the context has been collected, the URL is empty or no gallery package is found,
     * and start failures are logged rather than thrown.
     */
    public static void viewImagesInGallery(WeakReference<Context> weakReference, String imageUrl) {
        Context context = (Context) weakReference.get();
        if (context == null) {
            CalendarLog.logWarnMessage(FILE_TAG, "viewImagesInGallery : context is null");
        } else if (TextUtils.isEmpty(imageUrl)) {
            CalendarLog.logWarnMessage(FILE_TAG, "viewImagesInGallery : imageUrl is null");
        } else {
            String galleryPackageName = CountdownUtils.getGalleryPackageName(context);
            if (TextUtils.isEmpty(galleryPackageName)) {
                CalendarLog.logError(FILE_TAG, "The gallery packageName is empty.");
                return;
            }
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.putExtra("view-as-uri-image", true);
                intent.setPackage(galleryPackageName);
                Uri parse = Uri.parse(imageUrl);
                intent.addFlags(1);
                intent.setDataAndType(parse, "image/*");
                IntentExEx.addHwFlags(intent, 16);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                CalendarLog.logWarn(FILE_TAG, "viewImagesInGallery:can't open attachment.");
            } catch (IllegalArgumentException e) {
                CalendarLog.logWarn(FILE_TAG, "maybe Failed to find configured root that contains");
            } catch (SecurityException e) {
                CalendarLog.logWarn(FILE_TAG, "Permission Denial: starting Intent");
            }
        }
    }

    static {
        ArrayList<String> imageSuffixes = new ArrayList<>();
        // Because the middle group is greedy, group 1 runs from the first opening body tag to the
        // last closing one.
        BODY_PATTERN = Pattern.compile("(?:<\\s*body[^>]*>)(.*)(?:<\\s*/\\s*body\\s*>)", 34);
        imageSuffixes.add(".wbmp");
        imageSuffixes.add(".heic");
        imageSuffixes.add(".heif");
    }
}
