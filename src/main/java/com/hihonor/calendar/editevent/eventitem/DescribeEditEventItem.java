/*
 * Edits an event's description as HTML inside an editable web view, with an add-photo button that
 * is turned off once the HTML holds an image. initView runs once the host is attached. It wires
 * the web view and its touch and long-press handlers, then loads the first HTML from the host
 * intent: an OCR image, OCR text or an empty body. setModel and onEventChanged reload the HTML
 * from the model. Edits come back through onResult and saveWebViewContent, which read the page
 * HTML on a pool thread and post applyDescription to the main thread to update the model, the
 * button and the layout. Static helpers let other classes in this package insert, replace and
 * delete pictures and reach private state.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import attachment.AttachmentUtils;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.event.EventModelUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.countdown.CountdownSheetActivity;
import com.hihonor.calendar.editevent.ActionCallback;
import com.hihonor.calendar.editevent.EditableWebView;
import com.hihonor.calendar.editevent.EventEditHost;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.uikit.hwbutton.widget.HwButton;

import org.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DescribeEditEventItem extends EditEventItem implements ActionCallback {
    private static final String TAG = "DescribeEditEventItem";

    private EditableWebView webView;
    private HwButton addPhotoButton;
    /**
     * Source URI of the OCR picture taken from the host intent; saves swap it for cacheUri once
     * the copied file's URI is known.
     */
    private String ocrImageUri;
    private ProgressDialog progressDialog = null;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on the web view, used to place the long-press
     * popup.
     */
    private float touchX;
    private float touchY;
    /**
     * Milliseconds at the last ACTION_DOWN; ACTION_UP subtracts it to tell a tap from a long
     * press.
     */
    private long touchTime = 0;
    private View rootView;
    /**
     * FileProvider URI of the local copy of the OCR picture, set by saveOcrPhoto.
     */
    private String cacheUri;
    /**
     * Only stored and read through the static accessors below.
     */
    private String pendingImageUri;
    private DescribeLayoutListener layoutListener;

    public DescribeEditEventItem(Context context) {
        this(context, null);
    }

    public DescribeEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; the values set below are read through getCategory and getItemId.
     */
    public DescribeEditEventItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        category = 8;
        itemId = 13;
    }

    @Override
    public void onItemCreated() {

    }

    /**
     * 解析description的内容
     */
    @Override
    public void setModel(CalendarEventModel model) {
        // A null model leaves the current page untouched.
        if (model == null) {
            return;
        }

        String des = model.mDescription;
        // A null description skips the reload, so the page keeps whatever it showed before.
        if (des != null) {
            // getHtmlData wraps the stored description in the editor page; its mode argument is 1
            // only when the host request code is 3, and the same choice is made wherever the page
            // is rebuilt.
            String content = HtmlEditorUtils.getHtmlData(context, presenter.getRequestCode() == 3 ? 1 : 0, des);
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            // The button is only turned off here, never back on, so a description without an image
            // keeps the button's previous state.
            if (DescribeEditEventItem.containsImage(content)) {
                addPhotoButton.setEnabled(false);
            }
            // Status 1 skips updateVisibility; status 2 makes it notify the host, and other
            // statuses only log.
            if (getItemStatus() != 1) {
                updateVisibility();
            }
        }
    }

    @Override
    public void initView() {
        CalendarLog.logInfoDetail(TAG, "initView DescribeEditEventItem View");
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.edit_event_item_describe, this, true);
        itemView = findViewById(R.id.description_row);
        webView = findViewById(R.id.description_content);
        // Scrolling is left to the enclosing layout; pinch zoom stays on, and the touch handler
        // claims two-finger moves for it.
        webView.setScrollContainer(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // 输入法弹出时取消网页焦点
        ViewCompat.setWindowInsetsAnimationCallback(webView, new WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
            // Updated on each prepared inset animation whose type mask includes bit 8.
            private boolean imeVisible = false;
            
            @Override
            public final WindowInsetsCompat onProgress(WindowInsetsCompat insets,
                    java.util.List<WindowInsetsAnimationCompat> runningAnimations) {
                return insets;
            }
            
            @Override
            public void onPrepare(WindowInsetsAnimationCompat animation) {
                // Only animations whose mask includes bit 8 are checked; focus is dropped when the
                // root insets of that type have a bottom above zero.
                if ((animation.getTypeMask() & 8) != 0) {
                    WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(webView);
                    if (rootInsets != null) {
                        imeVisible = rootInsets.getInsets(8).bottom > 0;
                        if (webView != null && imeVisible) {
                            webView.clearFocus();
                        }
                    }
                }
            }
        });
        webView.getSettings().setDefaultFontSize(16);
        webView.setFocusable(true);
        // Registers this item as the ActionCallback, so content changes arrive in onResult.
        webView.addContentListenerToHtmlContent(this);

        // The global layout listener needs the activity's decor view, so it is added only for an
        // activity context; onRelease removes it under the same condition by checking rootView.
        if (context instanceof Activity) {
            rootView = ((Activity) context).getWindow().getDecorView().getRootView();
            layoutListener = new DescribeLayoutListener(this);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        addPhotoButton = findViewById(R.id.add_photo_button);
        addPhotoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CalendarLog.logInfoDetail(TAG, "add photo to description");
                if (presenter != null) {
                    presenter.setAllDay(false);
                    // Request code 100 comes back in onActivityResult and starts the
                    // gallery-result path.
                    AttachmentUtils.openGallery(presenter.getActivity(), 100);
                }
            }
        });

        // Safe to dereference presenter here because initView is called from setEditEventPresenter
        // after the field is set.
        Intent intent = presenter.getIntent();
        // 扫描图片获取的text
        String ocrIamgeUri = IntentUtils.getStringExtra(intent, "ocr_image_uri");
        String ocrText = IntentUtils.getStringExtra(intent, "ocr_text");
        String htmlData;
        // An OCR image wins over OCR text and is used only when the host request code is 0; the
        // image tag is put straight into the HTML content holder and the file copy starts in the
        // background.
        if (intent != null && !TextUtils.isEmpty(ocrIamgeUri) && presenter.getRequestCode() == 0) {
            this.ocrImageUri = ocrIamgeUri;
            StringBuilder sb = new StringBuilder();
            sb.append("<img ");
            sb.append("id=\"");
            // The id is "Hn" plus the current millis, for example Hn1700000000000, so two inserts
            // in different milliseconds get different ids.
            sb.append("Hn" + System.currentTimeMillis());
            sb.append("\" ");
            sb.append("style=\"max-width:50%;height:auto;\"");
            sb.append("src=\"");
            // htmlEncode turns quotes, angle brackets and ampersands into entities, so the URI
            // stays inside the src attribute.
            sb.append(TextUtils.htmlEncode(ocrIamgeUri));
            sb.append("\"");
            sb.append("/>");
            webView.getHtmlContent().setContent(sb.toString());
            htmlData = HtmlEditorUtils.getHtmlData(context, presenter.getRequestCode() == 3 ? 1 : 0, sb.toString());
            saveOcrPhoto(intent);
        } else if (!TextUtils.isEmpty(ocrText)) {
            htmlData = HtmlEditorUtils.getHtmlData(context, presenter.getRequestCode() == 3 ? 1 : 0, ocrText);
            // OCR text also goes into the original model, so it is saved even if the user never
            // edits the field.
            presenter.getOriginalModel().mDescription = ocrText;
        } else {
            htmlData = HtmlEditorUtils.getHtmlData(context, presenter.getRequestCode() == 3 ? 1 : 0, "");
        }
        webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);

        webView.setOnTouchListener(new View.OnTouchListener() {
            // Finger spread recorded on ACTION_DOWN when two pointers are reported; ACTION_MOVE
            // compares against it.
            private float startDistance = 0.0F;

            private float getDistance(MotionEvent event) {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                return (float) Math.sqrt(x * x + y * y);
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        touchTime = System.currentTimeMillis();
                        // Each ACTION_DOWN restamps touchX, touchY and touchTime.
                        if (event.getPointerCount() == 2) {
                            startDistance = getDistance(event);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() == 2) {
                            float distance = getDistance(event) - startDistance;
                            // Once two fingers have spread more than 10 px, for example from 200
                            // px to 215 px, parents are told not to intercept, so the web view
                            // keeps the pinch.
                            if (distance > 10) {
                                ((WebView) view).requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        long longPressTime = System.currentTimeMillis() - touchTime;
                        WebView.HitTestResult result = webView.getHitTestResult();

                        // Any release on an image is consumed; only a press shorter than 500 ms
                        // opens the image viewer. For example, 300 ms opens it, while 600 ms does
                        // not, and the long-click popup covers that case instead.
                        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                            String url = result.getExtra();
                            if (longPressTime < 500L) {
                                presenter.setAllDay(false);
                                HtmlEditorUtils.viewImagesInGallery(new WeakReference<>(context), url);
                            }
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebView.HitTestResult result = webView.getHitTestResult();
                // Long presses on anything but an image fall through to the web view's default
                // handling.
                if (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                        && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    return false;
                }
                webView.clearFocus();
                String url = result.getExtra();
                // The popup is anchored at the raw ACTION_DOWN position, not at the current
                // pointer.
                showPopupMenu(DescribeEditEventItem.this, view.getContext(), url, touchX, touchY);
                return true;
            }
        });
    }

    @Override
    public int getSupportEvent() {
        // Same event value that onEventChanged reacts to.
        return 8;
    }

    @Override
    public void onVisibilityChanged(int status) {
        if (presenter == null || presenter.getOriginalModel() == null) {
            return;
        }
        CalendarEventModel model = presenter.getOriginalModel();
        // Status 0 or a non-editable model hides the row only when the HTML content is empty, so a
        // description with text stays visible; every other case shows the row.
        if (status == 0 || !EventModelUtils.isEditable(model)) {
            if (webView != null && TextUtils.isEmpty(webView.getHtmlContent().getContent())) {
                itemView.setVisibility(View.GONE);
            }
        } else {
            if (webView != null) {
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRelease() {
        // The web view is destroyed first, its listeners and callback are unhooked after, and then
        // the field is nulled, so pending pool tasks find null and stop.
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();
        webView.setOnTouchListener(null);
        webView.removeContentListenerToHtmlContent(this);
        webView.setOnLongClickListener(null);
        // The listener was added only when the item was made with an activity.
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        webView = null;
        // With context null, a later showWaitDialogForShare still starts the background work but
        // shows no dialog.
        context = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Assumes the host still holds an original model; its UUID names the saved picture file.
        String fileName = presenter.getOriginalModel().getUUID();
        if (resultCode == Activity.RESULT_OK) {
            // 100 is the gallery request from the add-photo button and passes isNewFile false; 105
            // passes true.
            if (requestCode == 100) {
                showWaitDialogForShare(data, fileName, false);
            }
            if (requestCode == 105) {
                showWaitDialogForShare(data, fileName, true);
            }
        }
    }

    @Override
    public void onResult() {
        // Called through the ActionCallback when the page content changes; it focuses the web view
        // and then saves.
        webView.requestFocus();
        saveWebViewContent();
    }

    @Override
    public void clearInputFocus(InputMethodManager imm) {
        webView.clearFocus();
    }

    @Override
    public void onEventChanged(int event) {
        switch (event) {
            case 8:
                if (presenter != null) {
                    CalendarEventModel model = presenter.getOriginalModel();
                    if (model != null) {
                        setModel(model);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Case-insensitive search for "<img " including the space: "<IMG src=x>" gives true, "<img/>"
     * gives false, and null or "" gives false.
     */
    public static boolean containsImage(String htmlContent) {
        if (TextUtils.isEmpty(htmlContent)) {
            return false;
        }
        Pattern pattern = Pattern.compile("<img ", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(htmlContent);
        return matcher.find();
    }

    private void showWaitDialogForShare(final Intent intent, final String fileName,
                                        final boolean isNewFile) {
        CalendarLog.logInfo(TAG, "showWaitDialogForShare");
        if (context != null) {
            // A dialog still showing from an earlier pick is cancelled so only one spinner is up.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            // The dialog cannot be dismissed by the user; dismissProgressDialog closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        ThreadPoolManager manager = ThreadPoolManager.getInstance();
        // The runnable does the file work off the main thread; its results come back through the
        // static helpers below.
        manager.execute(new GalleryResultRunnable(this, intent, fileName, isNewFile));
    }

    private void saveWebViewContent() {
        if (presenter == null || presenter.getOriginalModel() == null) {
            CalendarLog.logErrorDetail(TAG, "mEditEventPresenter or getModel is null");
            return;
        }
        // Asks the page for its HTML first; the pool task then reads the result with getSyncHtml,
        // off the main thread.
        webView.getHtmlByJs();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    String localHtml = webView.getSyncHtml();
                    String signature = HtmlEditorUtils.getSignatureContent(localHtml);
                    if (ocrImageUri != null && cacheUri != null) {
                        CalendarLog.logInfoDetail(TAG, " mOcrImageUri: " + ocrImageUri + " mCacheUri: " + cacheUri);
                        // Every raw OCR URI in the signature is replaced by the local FileProvider
                        // URI, so the model stores the copied file rather than the original
                        // source.
                        signature = signature.replace(ocrImageUri, cacheUri);
                    }
                    String finalSignature = signature;
                    // Model and view changes happen on the main thread; the full HTML decides the
                    // button while the signature becomes the description.
                    BackgroundTaskUtils.postMain(() -> applyDescription(localHtml, finalSignature));
                } else {
                    CalendarLog.logWarnMessage(TAG, " saveWebViewContent WebView is null can not save");
                }
            }
        });
    }

    /**
     * On the main thread: the add-photo button follows whether html holds an image, the model
     * takes the description, and the layout is refreshed.
     */
    private void applyDescription(String html, String description) {
        // Turns the button back on when the saved HTML has no image, for example after a delete.
        addPhotoButton.setEnabled(!containsImage(html));
        presenter.getOriginalModel().mDescription = description;
        presenter.updateLayout();
    }

    /**
     * Reads the root height and the visible display frame without using either; rootView must be
     * non-null.
     */
    public static void logWindowFrame(DescribeEditEventItem item) {
        item.rootView.getRootView().getHeight();
        Rect rect = new Rect();
        item.rootView.getWindowVisibleDisplayFrame(rect);
    }

    static void showPopupMenu(final DescribeEditEventItem item, final Context context, final String imageUrl,
                              final float x, final float y) {
        // Long-press passes view.getContext(), so this guard covers a view that has lost its
        // context.
        if (context == null) {
            CalendarLog.logErrorDetail(TAG, "DescribeEditEventItem showPopupMenu context is null");
            return;
        }
        PopupWindow popupWindow = new PopupWindow(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.popup_menu, null);
        popupWindow.setContentView(contentView);
        // Tapping outside dismisses the popup; the delete action dismisses it itself.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        HwButton replaceImageBtn = contentView.findViewById(R.id.replace_image_btn);
        // Replace is handled by PopupOptionClickListener, which gets the image URL and the popup.
        replaceImageBtn.setOnClickListener(new PopupOptionClickListener(item, imageUrl, popupWindow));

        HwButton deleteImageBtn = contentView.findViewById(R.id.delete_image_btn);
        deleteImageBtn.setOnClickListener(v -> {
            deletePicture(item, imageUrl);
            popupWindow.dismiss();
        });

        int pointX = (int) x;
        int pointY = (int) y;

        int gravity = Gravity.TOP | Gravity.START;
        // In a floating-view activity the popup is anchored from the top-right, so the same x
        // counts from the right edge.
        if ((item.context instanceof FloatViewActivity) && ((FloatViewActivity) item.context).isFloatView()) {
            gravity = Gravity.TOP | Gravity.END;
        }
        popupWindow.showAtLocation(item.webView, gravity, pointX, pointY);
    }

    // 从网页中移除指定src的图片
    static void deletePicture(DescribeEditEventItem item, String imageUrl) {
        // JSONObject.quote turns the URL into a valid JS string literal, and CSS.escape makes it
        // fit the attribute selector; only the first matching img is removed.
        String script = "javascript:(function() { var img = document.querySelector('img[src=\"' + CSS.escape("
                + JSONObject.quote(imageUrl) + ") + '\"]');if (img) { img.remove(); }})()";
        item.webView.evaluateJavascript(script, null);
        // Saves right after the script is queued and re-enables the button so another picture can
        // be added.
        item.saveWebViewContent();
        item.addPhotoButton.setEnabled(true);
    }

    // 将描述中的旧图片地址替换为新地址并重新加载
    static void updatePicture(DescribeEditEventItem item, String oldUri, String newUri) {
        EventEditHost editHost = item.presenter;
        if (editHost == null) {
            CalendarLog.logErrorDetail(TAG, "updatePicture mEditEventPresenter is null");
            return;
        }
        // Assumes the original model exists; an empty description makes the call a no-op.
        String description = editHost.getOriginalModel().mDescription;
        if (!TextUtils.isEmpty(description)) {
            // Replaces every occurrence of oldUri, then reloads the page from the new text and
            // stores it as the model description.
            String newDescription = description.replace(oldUri, newUri);
            String htmlData = HtmlEditorUtils.getHtmlData(item.context,
                    item.presenter.getRequestCode() == 3 ? 1 : 0, newDescription);
            item.webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
            item.presenter.getOriginalModel().mDescription = newDescription;
            item.presenter.updateLayout();
            item.addPhotoButton.setEnabled(false);
        }
    }

    static void dismissProgressDialog(DescribeEditEventItem item) {
        ProgressDialog dialog = item.progressDialog;
        // Dialogs that are already closed are left as they are, and the field is kept.
        if (dialog != null && dialog.isShowing()) {
            item.progressDialog.dismiss();
            item.progressDialog = null;
        }
    }

    static void insertIntoWebview(DescribeEditEventItem item, Uri uri) {
        // Unsupported images show a toast and change nothing.
        if (!HtmlEditorUtils.isImageAvailable(item.context, uri)) {
            Toast.makeText(item.context, R.string.file_not_support, Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<img ");
        sb.append("id=\"");
        sb.append("Hn" + System.currentTimeMillis());
        sb.append("\" ");
        sb.append("style=\"max-width:50%;height:auto;\"");
        sb.append("src=\"");
        sb.append(TextUtils.htmlEncode(uri.toString()));
        sb.append("\"");
        sb.append("/>");

        // The web view is focused before the page script runs if it does not already hold focus.
        if (!item.webView.hasFocus()) {
            item.webView.requestFocusFromTouch();
        }

        // The tag is passed inside a single-quoted JS string; htmlEncode has already turned quotes
        // in the URI into entities, and the tag itself uses only double quotes.
        item.webView.evaluateJavascript("javascript:insertPicture('" + sb.toString() + "');", null);

        // Saving refreshes the model and the button state from the page's HTML.
        item.saveWebViewContent();
        item.presenter.updateLayout();
    }

    // 图片返回本地转为文件流
    private void saveOcrPhoto(final Intent intent) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; the intent is read again here rather than taken from the
                // caller.
                if (intent == null) {
                    return;
                }
                String imageUri = IntentUtils.getStringExtra(intent, "ocr_image_uri");
                if (!TextUtils.isEmpty(imageUri)) {
                    Uri uri = Uri.parse(imageUri);
                    boolean isImageAvailable = HtmlEditorUtils.isImageAvailable(context, uri);
                    // The event UUID seeds the picture's file name, so the copy is tied to this
                    // event.
                    String fileName = presenter.getOriginalModel().getUUID();
                    if (isImageAvailable) {
                        File dir;
                        File newPicture;
                        String newPictureName;
                        String path = AttachmentUtils.getDesPictureDirPath(getContext(), false);
                        dir = new File(path);
                        // The picture directory is created on first use.
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        newPictureName = AttachmentUtils.buildPictureFileName(fileName, false);
                        newPicture = new File(dir, newPictureName);
                        AttachmentUtils.savePhotoFromUriToUri(context, uri, newPicture);
                        // 转uri
                        Uri finalUri = CountdownSheetActivity.getUriByFileProvider(context,
                                "com.android.calendar.files", newPicture);
                        // The item may have been released while the file was copied; in that case
                        // nothing is applied.
                        if (webView == null) {
                            CalendarLog.logWarn(TAG, "web view has destroy");
                            return;
                        }
                        String htmlText = webView.getHtmlContent().getContent();
                        // The replacement matches the HTML-encoded OCR URI, because initView wrote
                        // the src attribute in encoded form.
                        if (finalUri != null) {
                            cacheUri = finalUri.toString();
                            htmlText = htmlText.replace(TextUtils.htmlEncode(ocrImageUri),
                                    TextUtils.htmlEncode(finalUri.toString()));
                        }
                        final String html = htmlText;
                        // The same string is used as both the HTML and the description, unlike
                        // saveWebViewContent, which stores only the signature part.
                        BackgroundTaskUtils.postMain(() -> applyDescription(html, html));
                    }
                }
            }
        });
    }

    /**
     * Package-level accessors for the private touch, URI, button and web view state, used by
     * classes outside this file within the package.
     */
    static long getTouchTime(DescribeEditEventItem item) {
        return item.touchTime;
    }

    static void setTouchTime(DescribeEditEventItem item, long touchTime) {
        item.touchTime = touchTime;
    }

    static void setCacheUri(DescribeEditEventItem item, String cacheUri) {
        item.cacheUri = cacheUri;
    }

    static String getCacheUri(DescribeEditEventItem item) {
        return item.cacheUri;
    }

    static void setTouchX(DescribeEditEventItem item, float touchX) {
        item.touchX = touchX;
    }

    static float getTouchX(DescribeEditEventItem item) {
        return item.touchX;
    }

    static void setTouchY(DescribeEditEventItem item, float touchY) {
        item.touchY = touchY;
    }

    static float getTouchY(DescribeEditEventItem item) {
        return item.touchY;
    }

    static void setPendingImageUri(DescribeEditEventItem item, String pendingImageUri) {
        item.pendingImageUri = pendingImageUri;
    }

    static String getPendingImageUri(DescribeEditEventItem item) {
        return item.pendingImageUri;
    }

    static HwButton getAddPhotoButton(DescribeEditEventItem item) {
        return item.addPhotoButton;
    }

    static EditableWebView getWebView(DescribeEditEventItem item) {
        return item.webView;
    }

    static String getOcrImageUri(DescribeEditEventItem item) {
        return item.ocrImageUri;
    }
}
