/*
 * Builds and shows the alternates popup for a recipient chip. In the background it reads the
 * token's value and checks whether it is a valid address. When a configuration flag read by
 * reflection is true, it uses SMS address rules, and otherwise it uses the view's address pattern.
 * It then builds an alternates adapter from the token's ids and that flag. On the UI thread, if
 * the view allows a popup, it sizes and anchors the popup, shifts it up to the chip's line, and
 * attaches the adapter and click listener. It shows the popup only for a live Activity and marks
 * any previously checked alternate.
 */
package com.android.calendar.chips;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.PhoneNumberUtils;
import android.text.Layout;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.span.ImageTokenSpan;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwspinner.widget.HwListPopupWindow;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RecipientPopupTask extends AsyncTask {

    // 字段
    final RecipientEditTextView recipientView;
    /**
     * Chip span whose getTime and getDuration values are passed on as contact id and data id, and
     * whose position in the text places the popup.
     */
    final ImageTokenSpan token;
    final HwListPopupWindow popup;
    /**
     * Popup width in pixels, applied in onPostExecute before the popup is shown.
     */
    final int width;




    // 构造函数
    RecipientPopupTask(RecipientEditTextView recipientView,
                       ImageTokenSpan imageTokenSpan,
                       HwListPopupWindow hwListPopupWindow,
                       int width
                        ) {
        this.recipientView = recipientView;
        this.token = imageTokenSpan;
        this.popup = hwListPopupWindow;
        this.width = width;
    }

    // doInBackground
    protected final Object doInBackground(Object[] paramVoid) {

        boolean isValid;

        RecipientEditTextView  rv = this.recipientView;
        Pattern pattern = RecipientEditTextView.ADDRESS_PATTERN;

        Context context = rv.getContext();
        ImageTokenSpan token =this.token;
        long contactId = token.getTime();
        long dataId = token.getDuration();
        String value = token.getValue();

        // A value that is null, empty, or contains '<' is treated as invalid without checking any
        // address rules.
        if(value != null) {
            String valuetoString = value.toString();

            boolean isEmpty = TextUtils.isEmpty(valuetoString);
            if(isEmpty != false) {
                isValid = false;
            } else {
                boolean contains = valuetoString.contains(String.valueOf('<'));
                if(contains != false) {
                    isValid = false;
                } else {
                    // 通过反射读取短信配置, 决定是否使用短信地址校验
                    boolean smsBooleanConfig;
                    try {
                        Class<?> SmsConfigClass =  Class.forName("com.android.mms.MmsConfig");
                        Method method = SmsConfigClass.getMethod("isUseGgSmsAddressCheck");
                        Object invoke = method.invoke(null);
                        smsBooleanConfig = (boolean)invoke;
                        // log
                        CalendarLog.logDebugPrefixed("RecipientEditTextUtils", "getSmsBooleanConfig for isUseGgSmsAddressCheck return:" + smsBooleanConfig);
                    } catch (NoSuchMethodException e) {
                        // Any reflection failure falls back to false, so the address pattern is
                        // used whenever the configuration class or method is missing.
                        smsBooleanConfig=false;
                        CalendarLog.logDebugPrefixed("RecipientEditTextUtils",  "invoke isUseGgSmsAddressCheck NoSuchMethodException");
                    } catch(ClassNotFoundException ex) {
                        smsBooleanConfig=false;
                        CalendarLog.logDebugPrefixed("RecipientEditTextUtils",  "invoke isUseGgSmsAddressCheck Exception ClassNotFoundException");
                    } catch (IllegalAccessException e) {
                        smsBooleanConfig=false;
                        CalendarLog.logDebugPrefixed("RecipientEditTextUtils", "invoke isUseGgSmsAddressCheck Exception IllegalAccessException");
                    } catch(InvocationTargetException e) {
                        smsBooleanConfig=false;
                        CalendarLog.logDebugPrefixed("RecipientEditTextUtils",  "invoke isUseGgSmsAddressCheck Exception InvocationTargetException");
                    }

                    if(smsBooleanConfig) {
                        // For example, with the flag true a plain phone number such as "5551234"
                        // is judged by SMS rules, while with the flag false the same value must
                        // fully match ADDRESS_PATTERN.
                        isValid = PhoneNumberUtils.isWellFormedSmsAddress(valuetoString);
                    }
                    else {
                        Matcher matcher = RecipientEditTextView.ADDRESS_PATTERN.matcher(valuetoString);
                        isValid = matcher.matches();
                    }
                }
            }
        } else {
            isValid = false;
        }
        // The validity result is passed as 1 or 0 rather than as a boolean.
        RecipientAlternatesAdapter alternates =new RecipientAlternatesAdapter(context, contactId, dataId, isValid ? 1 : 0, rv);
        return alternates;
    }

    // onPostExecute
    protected final void onPostExecute(Object adapter) {
        RecipientEditTextView recipientView = this.recipientView;
        // When the view refuses a popup, nothing is configured or shown and the adapter is
        // discarded.
        boolean canShow = RecipientEditTextView.canShowPopup(recipientView);
        if (canShow != false) {
            Layout layout = recipientView.getLayout();
            RecipientEditTextView rv = this.recipientView;
            ImageTokenSpan token = this.token;
            int startOffset = rv.getChipStart(token);
            int lineForOffset = layout.getLineForOffset(startOffset);
            int lineCount = recipientView.getLineCount();

            // 这段逻辑算出来verticalOffset
            int verticalOffset = 0;
            if(lineForOffset != lineCount -1){
                RecipientEditTextView rv2 = this.recipientView;
                int heightYuShu = recipientView.getLineCount() -1 -lineForOffset;
                verticalOffset = -(int) (RecipientEditTextView.getChipLineHeight(rv2) * Math.abs(heightYuShu));
            }

            HwListPopupWindow popup = this.popup;
            int width = this.width;
            // Width, anchor, offset and adapter are all set before show() so the popup opens
            // already laid out.
            popup.setWidth(width);

            rv = this.recipientView;
            this.popup.setAnchorView(rv);
            this.popup.setVerticalOffset(verticalOffset);

            ListAdapter a = (ListAdapter) adapter;
            this.popup.setAdapter(a);

            RecipientEditTextView rv3 = this.recipientView;
            AdapterView.OnItemClickListener listener = RecipientEditTextView.getAlternatesClickListener(rv3);
            this.popup.setOnItemClickListener(listener);

            // Tells the view that the alternates popup changed after the adapter and listener are
            // attached, and tells it again below once a checked item is restored.
            RecipientEditTextView.onAlternatesPopupChanged(this.recipientView);

            // 仅在Activity未结束时显示
            Context ctx0 = this.recipientView.getContext();
            boolean is0Activity = ctx0 instanceof Activity;
            // Show only for an Activity that is not finishing, since adding a window for a
            // finishing activity can throw. The list setup below runs only when the list exists.
            if ((is0Activity != false) && (!((Activity) this.recipientView.getContext()).isFinishing())) {
                this.popup.show();
            }

            ListView listView = this.popup.getListView();
            if (listView == null) {
                return;
            }

            // 设置checkmode等, 这里setchoicemode的是listvtiew, 而不是Adapter
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            int checkedPosition = RecipientEditTextView.getCheckedAlternatePosition(this.recipientView);
            // A position of -1 means no alternate is checked, so no row is marked.
            if (checkedPosition != -1) {
                int checkedItemPosition = RecipientEditTextView.getCheckedAlternatePosition(this.recipientView);
                listView.setItemChecked(checkedItemPosition, true);

                RecipientEditTextView.onAlternatesPopupChanged(this.recipientView);
            }
        }
    }
}
