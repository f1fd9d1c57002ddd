/*
 * Inserts a picked image URI into the description editor and then closes the loading dialog. For
 * tasks it rewrites the editor's signature content, replacing the magic text or else the first
 * extracted image source, then reloads the WebView with HTML built from it and stores the new
 * content. Otherwise it checks that the image is usable and injects an img tag through an
 * insertPicture script call. Both paths end by dismissing the shared dialog and clearing its slot.
 */
package attachment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.editevent.EditableWebView;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.editevent.ImageSourceExtractor;
import com.google.android.material.internal.c_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class PictureInsertTask implements Runnable {
    /**
     * Held strongly and read at the start of run, before the weak references are checked.
     */
    final EditableWebView val$wbWebView;

    final boolean val$isTask;

    /**
     * Holds the image URI written into the content.
     */
    final Uri val$returnedIntent;

    final WeakReference val$contextRef;

    final WeakReference val$webViewRef;

    final String val$magicText;

    /**
     * Shared one-element holder; run dismisses the dialog and sets the slot to null.
     */
    final ProgressDialog[] val$pictureLoadingDialog;

    PictureInsertTask(EditableWebView editableWebView, boolean isTask, Uri intent, WeakReference contextRef, WeakReference webViewRef, String magicText, ProgressDialog[] pictureLoadingDialog) {
        val$wbWebView = editableWebView;
        val$isTask = isTask;
        val$returnedIntent = intent;
        val$contextRef = contextRef;
        val$webViewRef = webViewRef;
        val$magicText = magicText;
        val$pictureLoadingDialog = pictureLoadingDialog;
    }

    @Override
    public final void run() {
        String contentAllPlain = HtmlEditorUtils
            .getSignatureContent(val$wbWebView.getHtmlContent().getContent());
        // A task with a null URI takes the event path below.
        if (val$isTask && val$returnedIntent != null) {
            String uri = val$returnedIntent.toString();
            Context contextInner = (Context)val$contextRef.get();
            EditableWebView view = (EditableWebView)val$webViewRef.get();
            if (contextInner != null && view != null && !TextUtils.isEmpty(contentAllPlain)) {
                // The magic text is replaced wherever it occurs; if it is absent, only the first
                // extracted image source is swapped for a src attribute with the URI.
                if (contentAllPlain.contains(val$magicText)) {
                    contentAllPlain = contentAllPlain.replace(val$magicText,
                        uri);
                } else {
                    ArrayList<String> ic = ImageSourceExtractor
                        .extractImageSources(contentAllPlain);
                    if (ic.size() > 0) {
                        String hitSrc = ic.get(0);
                        contentAllPlain = contentAllPlain.replace(hitSrc,
                            "src=\"" + uri + "\"");
                    }
                }
                // The rebuilt HTML is loaded with a null base URL, and the plain content is saved
                // back so later reads see the change.
                String content = HtmlEditorUtils.getHtmlData(contextInner, 1, contentAllPlain);
                view.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                view.getHtmlContent().setContent(contentAllPlain);
            }
        } else {
            Context contextInner = (Context)val$contextRef.get();
            WebView view = (EditableWebView)val$webViewRef.get();
            if (contextInner != null && view != null) {
                if (HtmlEditorUtils.isImageAvailable(contextInner, val$returnedIntent)) {
                    // The id is Hn followed by the current time in milliseconds.
                    String uuidPicture = "Hn" +  System.currentTimeMillis();
                    // htmlEncode turns quotes, angle brackets and ampersands into entities, and
                    // the replacements encode backslashes and line breaks, so the URI cannot end
                    // the attribute or the single-quoted JavaScript string.
                    String safeSrc = TextUtils.htmlEncode(val$returnedIntent.toString()).replace("\\", "&#92;")
                        .replace("\n", "&#10;").replace("\r", "&#13;").replace("\u2028", "&#8232;").replace("\u2029", "&#8233;");
                    String tempPicture = "<img id=\"" + uuidPicture + "\" style=\"max-width:50%;height:auto;\"src=\"" + safeSrc + "\"/>";
                    final String pictureWithId = "javascript:insertPicture('" + tempPicture + "');";
                    // Focus is requested first if the view lacks it, before the script runs.
                    if (!view.hasFocus()) {
                        view.requestFocusFromTouch();
                    }
                    view.evaluateJavascript(pictureWithId, null);
                } else {
                    c_2.showToast(R.string.file_not_support);
                }
            }
        }
        // Runs on both paths, even when the references were cleared; a later run over the same
        // array finds null and does nothing.
        ProgressDialog dialog = val$pictureLoadingDialog[0];
        if (dialog != null && dialog.isShowing()) {
            val$pictureLoadingDialog[0].dismiss();
            val$pictureLoadingDialog[0] = null;
        }
    }
}
