/*
 * Builds and takes apart the HTML shown in the description WebView. Templates are read from the
 * app's assets, and the description markup is spliced in just before the template's closing body
 * tag. With no description, an empty contentEditable editor div with a hint placeholder goes there
 * instead. In the other direction, getDescriptionContent cuts the body back out and unwraps the
 * editor div, and getStringFromHtml reduces markup to plain text. textToHtml and the link helpers
 * turn plain text into escaped markup, and the remaining methods check that a URI can be opened
 * and hand an image to the gallery app through an intent.
 */
package com.hihonor.calendar.editevent;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.countdown.CountdownUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 用于读取或写入Editable webview
 *
 */
public class EditableWebViewUtils {
    /**
     * 普通事件
     */
    public static final int EVENT_TYPE = 0;

    /**
     * 待办事件
     */
    public static final int TASK_TYPE = 1;

    private static final String TAG = "EditableWebViewUtils";

    private static final String BLANK_SYMBOL = " ";

    /**
     * Matches everything from a '<' to the next '>', so "a<b>c" becomes "ac"; a stray '<' followed
     * later by any '>' also swallows the text between them.
     */
    private static final String REG_MATCH_TAG = "<[^>]*>";

    private static final String REG_MATCH_ENTER = "\\\\s*|\\t|\\r|\\n";

    private static final String EDITOR_HTML_FILE_PATH = "htmleditor/EditorTemplate.html";

    private static final String UN_EDITOR_HTML_FILE_PATH = "htmleditor/UnEditorTemplate.html";

    /**
     * "<br>"
     */
    private static final String HTML_WRAP = "<br>";

    /**
     * "<div>"
     */
    private static final String HTML_DIV_START = "<div>";

    /**
     * "\n"
     */
    private static final String TEXT_WRAP = "\n";

    /**
     * "&nbsp;"
     */
    private static final String HTML_BLANK = "&nbsp;";

    /**
     * Lowercase file extensions with their leading dot, filled once by the static block below.
     */
    private static final ArrayList<String> UNSUPPORT_IMAGE_TYPE = new ArrayList<String>();

    static {
        UNSUPPORT_IMAGE_TYPE.add(".wbmp");
        UNSUPPORT_IMAGE_TYPE.add(".heic");
        UNSUPPORT_IMAGE_TYPE.add(".heif");
    }

    /**
     * "</div>"
     */
    private static final String HTML_DIV_END = "</div>";

    /**
     * Captures everything between the first opening body tag and the last closing one: (.*) is
     * greedy and DOTALL lets it span lines, while tag names match in any case and spaces such as
     * "< / body >" are allowed.
     */
    private static final Pattern BODY_PATTERN = Pattern.compile("(?:<\\s*body[^>]*>)(.*)(?:<\\s*/\\s*body\\s*>)",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * 获取事件描述的富文本
     *
     * @param context 上下文
     * @param htmlPart html内容
     * @param type 事件类型
     * @return 描述的字符串
     */
    public static String getHtmlData(Context context, String htmlPart, int type) {
        // A null context gives an empty string rather than the bare template, since both the asset
        // and the hint strings need it.
        if (context == null) {
            Log.warning(TAG, "getHtmlData context == null)");
            return "";
        }
        // 从assets的htmleditor文件夹读取EditorTemplate.html模板，作为富文本初始样式
        String htmlTemplate = getHtmlTemplateFromFile(context, EDITOR_HTML_FILE_PATH);
        // An asset that could not be read comes back empty, and the caller then gets an empty
        // string too.
        if (TextUtils.isEmpty(htmlTemplate)) {
            return "";
        }
        String hintText;
        // Any type other than TASK_TYPE, unknown values included, uses the event hint.
        switch (type) {
            case EVENT_TYPE:
                hintText = context.getString(R.string.event_hintText);
                break;
            case TASK_TYPE:
                hintText = context.getString(R.string.task_hintText);
                break;
            default:
                hintText = context.getString(R.string.event_hintText);
                break;
        }
        // With no description, a CSS rule is added before </head> so the hint shows as gray
        // placeholder content while the editor div is empty, and an empty contentEditable div with
        // id editor is placed before </body>.
        if (TextUtils.isEmpty(htmlPart)) {
            int headIndex = htmlTemplate.indexOf("</head>");
            String cssScript = "<style>#editor:empty::before {content: \"" + hintText + "\";color: gray}</style>";
            // indexOf returns -1 when the tag is absent, and the template is then left without the
            // hint style.
            if (headIndex >= 0 && headIndex <= htmlTemplate.length()) {
                htmlTemplate = htmlTemplate.substring(0, headIndex) + cssScript + htmlTemplate.substring(headIndex);
            }

            // 标记富文本将第一个文本字符是否从右到左
            int bodyIndex = htmlTemplate.indexOf("</body>");
            if (bodyIndex >= 0 && bodyIndex <= htmlTemplate.length()) {
                String templateBeforeBodyHtml = htmlTemplate.substring(0, bodyIndex);
                String templateAfterBodyHtml = htmlTemplate.substring(bodyIndex);
                // For Arabic the editor div gets a right-to-left direction, so typing starts from
                // the right.
                return CommonUtils.isArabicLanguage()
                        ? templateBeforeBodyHtml
                                + "<div id=\"editor\" contentEditable=\"true\" style=\"direction: rtl;unicode-bidi: embed\"></div>"
                                + templateAfterBodyHtml
                        : templateBeforeBodyHtml + "<div id=\"editor\" contentEditable=\"true\"></div>"
                                + templateAfterBodyHtml;
            }
        } else {
            // Existing markup is inserted unchanged before </body>; no editor div or hint style is
            // added on this path.
            int bodyIndex = htmlTemplate.indexOf("</body>");
            if (bodyIndex >= 0 && bodyIndex <= htmlTemplate.length()) {
                String templateBeforeBodyHtml = htmlTemplate.substring(0, bodyIndex);
                String templateAfterBodyHtml = htmlTemplate.substring(bodyIndex);
                return templateBeforeBodyHtml + htmlPart + templateAfterBodyHtml;
            }
        }
        // Reached only when the template has no </body>; the template is then returned without any
        // description.
        return htmlTemplate;
    }

    /**
     * 获取描述不可编辑的富文本
     *
     * @param context 上下文
     * @param htmlPart html内容
     * @return 描述不可编辑的字符串
     */
    public static String getUnEditableHtmlData(Context context, String htmlPart) {
        // Null or empty input is returned unchanged, so null stays null.
        if (TextUtils.isEmpty(htmlPart)) {
            return htmlPart;
        }
        String htmlTemplate = getHtmlTemplateFromFile(context, UN_EDITOR_HTML_FILE_PATH);
        // If the template cannot be read, the bare fragment is returned instead.
        if (TextUtils.isEmpty(htmlTemplate)) {
            return htmlPart;
        }

        String document;
        // As in getHtmlData the fragment goes right before </body>; a template without that tag is
        // dropped in favour of the bare fragment.
        int bodyIndex = htmlTemplate.indexOf("</body>");
        if (bodyIndex >= 0 && bodyIndex <= htmlTemplate.length()) {
            String templateBeforeBodyHtml = htmlTemplate.substring(0, bodyIndex);
            String templateAfterBodyHtml = htmlTemplate.substring(bodyIndex);
            document = templateBeforeBodyHtml + htmlPart + templateAfterBodyHtml;
        } else {
            document = htmlPart;
        }

        return document;
    }

    /**
     * 从富文本提取文本信息
     *
     * @param html html里的body内容
     * @return 取得的字符串
     */
    public static String getStringFromHtml(String html) {
        // Null input returns null rather than an empty string.
        if (html != null) {
            // <br> becomes a newline before tags are stripped; the reverse order would erase line
            // breaks. Only the exact lowercase "<br>" matches, and entities such as &nbsp; stay
            // encoded.
            html = html.replaceAll(HTML_WRAP, TEXT_WRAP);
            html = html.replaceAll(REG_MATCH_TAG, "");
            return html;
        }
        return null;
    }

    // 从assets文件夹读出本地文件，参数为文件名
    private static String getHtmlTemplateFromFile(Context context, String fileName) {
        // Both checks return an empty string, which callers treat as a missing template.
        if (context == null || TextUtils.isEmpty(fileName)) {
            Log.warning(TAG, "getContentFromFile illegal parameters");
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = context.getAssets().open(fileName);
            // The asset is decoded as UTF-8; readLine drops each line terminator, so the
            // template's lines are joined with no separator between them.
            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));

            String line = reader.readLine();
            while (line != null) {
                stringBuffer.append(line);
                line = reader.readLine();
            }
        } catch (IOException ex) {
            // A read failure is only logged, and whatever was read before it is still returned,
            // possibly nothing.
            Log.error(TAG, "getJsFromFile IOException");
        } finally {
            try {
                // Closing the reader also closes the stream it wraps; the separate close of
                // inputStream below covers the case where the reader was never created.
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                Log.error(TAG, "getJsFromFile StringBuffer/InputStream close reader IOException");
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.error(TAG, "getJsFromFile StringBuffer/InputStream close is IOException");
            }
        }
        return stringBuffer.toString();
    }

    // 获取资源文件的大小
    public static int getPadding(int resourceId) {
        // Turns a dimension resource from pixels back into density-independent units: getDimension
        // scales by the screen density and this divides it out again, truncating. A 16dp value on
        // a density-3 screen gives 48px, and 48 / 3 = 16.
        Resources res = Utils.getAppContext().getResources();
        float density = res.getDisplayMetrics().density;
        float paddingTop = res.getDimension(resourceId);
        return (int) (paddingTop / density);
    }

    public static boolean isImageAvailable(Context context, Uri imageUri) {
        if (imageUri == null || context == null) {
            Log.warning(TAG, "isImageAvailable params are null");
            return false;
        }
        // Availability means only that the content resolver can open the URI; the bytes are not
        // decoded as an image.
        if (!isUriAvailable(context, imageUri)) {
            return false;
        }
        return true;
    }

    public static boolean isUriAvailable(Context context, Uri imageUri) {
        if (imageUri == null || context == null) {
            Log.warning(TAG, "isUriAvailable params are null");
            return false;
        }
        // The stream is opened only to prove the URI is readable and is closed straight away in
        // finally.
        InputStream inputStream = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // If openInputStream returns null without throwing, the URI still counts as available.
            inputStream = contentResolver.openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            Log.info(TAG, "isUriAvailable FileNotFoundException");
            return false;
        } catch (SecurityException e) {
            Log.info(TAG, "isUriAvailable SecurityException");
            return false;
        } catch (IllegalStateException e) {
            Log.info(TAG, "isUriAvailable IllegalStateException");
            return false;
        } catch (RuntimeException e) {
            // SecurityException and IllegalStateException are RuntimeExceptions too; catching them
            // first only gives them their own log lines, and each failure returns false.
            Log.info(TAG, "isUriAvailable RuntimeException");
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.error(TAG, "isUriAvailable close inputStream IOException");
            }
        }
        return true;
    }

    /**
     * 文本转html
     *
     * @param text 文本
     * @return html
     */
    public static String textToHtml(String text) {
        // The check runs first, so text must not be null, as the regex matcher would throw. Text
        // already holding an html, head, body or div tag is returned untouched and unescaped.
        if (isHtml(text)) {
            return text;
        }
        StringBuilder html = new StringBuilder();
        char[] textToChars = text.toCharArray();
        // isPre is true between a <pre> marker and its </pre>; inside it spaces, newlines, tabs
        // and ampersands pass through raw.
        boolean isPre = false;
        for (int i = 0; i < textToChars.length; i++) {
            char ch = textToChars[i];
            // A </pre> marker is recognised anywhere, even outside a pre block, and copied whole;
            // i then jumps to its last character.
            if (ch == '<' && text.startsWith("</pre>", i)) {
                html.append("</pre>");
                isPre = false;
                i += "</pre>".length() - 1;
                continue;
            }
            // Outside a pre block, spaces become &nbsp; and newlines become <br> so the WebView
            // keeps them: "a b\n" gives "a&nbsp;b<br>". Angle brackets are escaped, except in the
            // <pre> and </pre> markers, which pass through.
            if (ch == ' ' && !isPre) {
                html.append(HTML_BLANK);
            } else if (ch == '\n' && !isPre) {
                html.append(HTML_WRAP);
            } else if (ch == '<') {
                html.append("&lt;");
            } else if (ch == '>') {
                html.append("&gt;");
            } else if (ch == '&' && !isPre) {
                html.append("&amp;");
            } else {
                html.append(ch);
            }
            // A tab is kept and then followed by four &nbsp;, so it renders as at least four
            // spaces.
            if (ch == '\t' && !isPre) {
                html.append("&nbsp;&nbsp;&nbsp;&nbsp;");
            }
            // A <pre> marker is recognised only directly after a newline. i moves forward by the
            // marker's five characters so the loop's own increment lands just past it; "x\n<pre>a
            // b</pre>" gives "x<br><pre>a b</pre>".
            if (ch == '\n' && text.startsWith("<pre>", i + 1)) {
                html.append("<pre>");
                isPre = true;
                i += "<pre>".length();
            }
        }
        // An unclosed pre block is closed at the end so the markup stays balanced.
        if (isPre) {
            html.append("</pre>");
        }
        return html.toString();
    }

    public static boolean isHtml(String text) {
        // Case-insensitive, and the name may be followed by any characters up to '>', so
        // "<header>" or "<divider>" also count as HTML; a null text throws.
        String htmlTag = "(?i)<(html|head|body|div)[^>]*>";
        Pattern pattern = Pattern.compile(htmlTag);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * 打开图来查看
     *
     * @param activity 上下文
     * @param imgUrl 图path
     */
    public static void viewImagesInGallery(WeakReference<Context> activity, String imgUrl) {
        // When the context has been collected, the URL is empty or no gallery package is found,
        // only a log line is written; the caller gets no result either way.
        Context context = activity.get();
        if (context == null) {
            Log.warning(TAG, "viewImagesInGallery : context is null");
            return;
        }

        if (TextUtils.isEmpty(imgUrl)) {
            Log.warning(TAG, "viewImagesInGallery : imageUrl is null");
            return;
        }

        String packageName = CountdownUtils.getGalleryPackageName(context);
        if (TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "The gallery packageName is empty.");
            return;
        }
        try {
            // The intent is pinned to the gallery package so only that app receives it, and the
            // read grant lets it read the content URI through this app's permission.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("view-as-uri-image", true);
            intent.setPackage(packageName);
            Uri imgUri = Uri.parse(imgUrl);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(imgUri, "image/*");
            IntentExEx.addHwFlags(intent, 16);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // All three failures are only logged and swallowed: no matching activity, an
            // IllegalArgumentException, and a refused start.
            Log.w(TAG, "viewImagesInGallery:can't open attachment.");
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "maybe Failed to find configured root that contains");
        } catch (SecurityException e) {
            Log.w(TAG, "Permission Denial: starting Intent");
        }
    }

    /**
     * 获取描述的内容
     *
     * @param html 地址
     * @return 描述的内容
     */
    public static String getDescriptionContent(String html) {
        String signatureContent;
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(html)) {
            Log.warning(TAG, "getSignatureContent-->html is empty direct return");
            return "";
        }
        // Only the body's inner markup is kept; a string with no body tag is used whole.
        signatureContent = getHtmlInBody(html);
        // Content made only of <br> tags counts as empty: "<html><body><br><BR/></body></html>"
        // reduces to "" and returns "". Anything else keeps its <br> tags and only has the editor
        // div unwrapped.
        if (TextUtils.isEmpty(filterBrTags(signatureContent))) {
            signatureContent = "";
        } else {
            signatureContent = filterDivTags(signatureContent);
        }
        return signatureContent;
    }

    /**
     * Get html link content
     *
     * @param link The link text
     * @return html link content
     */
    public static String getHtmlLink(String link) {
        // String.valueOf turns a null link into the text "null" instead of throwing.
        String linkText = String.valueOf(link);
        StringBuilder sb = new StringBuilder();
        // Escape order matters: JS escaping comes first, then HTML, because the attribute value is
        // HTML-decoded before the onclick script runs. For example, ' becomes \' and then \&#39;.
        sb.append("<span onclick=\"openLink('").append(escapeHtmlText(escapeJsString(linkText)))
                .append("')\"").append("style='border-bottom: 1px solid;")
                .append("color:");
        // The theme blue colour resource is turned into a hex string for the inline style.
        String color = JavaScriptInterface
                .changeColorToHexString(Utils.getAppContext(), R.color.magic_calendar_theme_blue);
        // The visible text is only HTML-escaped, since it is never run as script.
        sb.append(color).append(";'>").append(escapeHtmlText(linkText)).append("</span>");
        return sb.toString();
    }

    /**
     * Works one character at a time in a single pass, so an added backslash is never escaped
     * again: a'b\c becomes a\'b\\c. U+2028 and U+2029 are escaped because JavaScript treats them
     * as line terminators, which would end the literal.
     */
    private static String escapeJsString(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            switch (ch) {
                case '\\':
                    out.append("\\\\");
                    break;
                case '\'':
                    out.append("\\'");
                    break;
                case '"':
                    out.append("\\\"");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\u2028':
                    out.append("\\u2028");
                    break;
                case '\u2029':
                    out.append("\\u2029");
                    break;
                default:
                    out.append(ch);
                    break;
            }
        }
        return out.toString();
    }

    /**
     * Single pass per character, so the & of a produced entity is not escaped again: <a&b> becomes
     * &lt;a&amp;b&gt;. Both quote kinds are escaped, so the result can sit inside a single- or
     * double-quoted attribute.
     */
    private static String escapeHtmlText(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            switch (ch) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&#39;");
                    break;
                default:
                    out.append(ch);
                    break;
            }
        }
        return out.toString();
    }

    /**
     * Get link description
     *
     * @param intentWrapText The content of the outer layer of the link
     * @return Content with link
     */
    public static String getLinkDescription(String intentWrapText) {
        // openLink forwards the URL to window.aliasInHtml.openLink, so the WebView showing this
        // page must expose an object under the name aliasInHtml; spans from getHtmlLink call
        // openLink on click. intentWrapText is placed in the body as given.
        StringBuilder sb = new StringBuilder();
        sb.append("<html>").append("<head>").append("<script>");
        sb.append("function openLink(url) {");
        sb.append("console.log(\"openlink uri\");");
        sb.append("window.aliasInHtml.openLink(url);}");
        sb.append("</script>").append("<style>");
        sb.append("body { word-wrap: break-word; }");
        sb.append("</style>").append("</head>");
        sb.append("<body>").append(intentWrapText);
        sb.append("</body>").append("</html>");
        return sb.toString();
    }

    private static String getHtmlInBody(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        // Falls back to the whole input when no body pair is found, so plain fragments pass
        // through.
        Matcher matcher = BODY_PATTERN.matcher(html);
        String content = "";
        if (matcher.find()) {
            content = matcher.group(1);
        } else {
            content = html;
        }
        return content;
    }

    private static String filterDivTags(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        String result;
        // Jsoup is used only to find the editor div and test whether its text is empty; the
        // rewrite itself is a regex on the original string.
        Document doc = Jsoup.parse(html);
        if (null != doc && !"".equals(doc)) {
            /* get html div content with label */
            String regex = "<div\\s+id=\"editor\"[^>]*>(.*?)</div>";
            Element element = doc.getElementById("editor");
            // An editor with no text, for example holding only an image, is just unwrapped: <div
            // id="editor"><img src="x"></div> gives <img src="x">. With text a <br> is appended,
            // so <div id="editor">hi</div> gives hi<br>.
            if (element != null && TextUtils.isEmpty(element.text())) {
                result = html.replaceAll(regex, "$1");
            } else {
                result = html.replaceAll(regex, "$1" + HTML_WRAP);
            }
            return result;
        }
        return "";
    }

    private static String filterBrTags(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        // Get rid of the tags that may pop up when editing web content
        String regEx = "(?i)<br[^>]*>";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(html);
        return matcher.replaceAll("");
    }

    /**
     * html是否为空内容
     *
     * @param html htmlcontent
     * @return 是否字符串
     */
    public static boolean isEmptyContent(String html) {
        // Null counts as empty. The tokens go to replaceAll as regexes but hold no special
        // characters, so they match literally; "<div>&nbsp; <br></div>\n" reduces to "" and gives
        // true.
        if (html == null) {
            return true;
        }
        // Only these exact tokens are stripped: &nbsp;, <br>, a bare <div>, </div>, spaces and \n.
        // Any other tag, such as <img> or <div id="editor">, or a tab, leaves the content
        // non-empty.
        return TextUtils.isEmpty(html.replaceAll(HTML_BLANK, "").replaceAll(HTML_WRAP, "").replaceAll(HTML_DIV_START,
                "").replaceAll(HTML_DIV_END, "").replaceAll(BLANK_SYMBOL, "").replaceAll(TEXT_WRAP, ""));
    }
}
