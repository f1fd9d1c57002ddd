/*
 * Starts the countdown card-style sheet activity from an Activity or a Fragment and keeps an "add
 * card" button in step with whether a widget row already exists. Both showCardStyleEditSheet
 * overloads refresh the birthday flag from the host activity, build the same Intent in
 * getStartIntent and start it for a result, with useCase as the request code. updateAddCardBtn
 * queries the widget table on a thread pool and posts the button update to the main thread.
 * initAddCardBtn applies the same update from a flag the caller already has. Both send button
 * clicks to the registered OnAddCardBtnClickListener.
 */
package com.android.calendar.event;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.view.View;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.R;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.countdown.BackgroundData;
import com.hihonor.calendar.countdown.CountDownConstant;
import com.hihonor.calendar.countdown.CountdownSheetActivity;
import com.hihonor.calendar.countdown.CountdownSheetLauncherActivity;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;
import com.hihonor.uikit.hwbutton.widget.HwButton;

public class CountdownHelper {
    private static final String TAG = "CountdownHelper";

    private Activity mActivity;

    /**
     * Set by callers; getStartIntent copies its recurrence rule and calendar into the background
     * data for most use cases.
     */
    public CalendarEventModel mEventModel;

    private boolean mIsBirthday;

    public CountdownHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Only a host that implements CountdownIsBirthday updates the flag; otherwise it keeps its
     * last value, false at first.
     */
    public void setIsBirthday() {
        if (mActivity instanceof CountdownIsBirthday) {
            mIsBirthday = ((CountdownIsBirthday) mActivity).getIsBirthday();
        }
    }

    public interface CountdownIsBirthday {
        boolean getIsBirthday();
    }

    public void showCardStyleEditSheet(String title, long start, long end,
                                       BackgroundData backgroundData,
                                       int useCase, int widgetId) {
        Log.error(TAG, "showCardStyleEditSheet fromActivity: " + useCase);
        if (mActivity == null) {
            Log.error(TAG, "showCardStyleEditSheet mActivity == null");
            return;
        }
        setIsBirthday();
        Intent intent = getStartIntent(title, start, end, backgroundData, useCase, widgetId);
        try {
            // useCase doubles as the request code, so the result callback can tell the launch
            // cases apart.
            mActivity.startActivityForResult(intent, useCase);
        } catch (ActivityNotFoundException e) {
            Log.error(TAG, "start Activity ActivityNotFoundException");
        } catch (IllegalStateException e) {
            Log.error(TAG, "start Activity, IllegalStateException");
        } catch (SecurityException e) {
            Log.error(TAG, "start Activity, SecurityException");
        }
    }

    public void showCardStyleEditSheet(Fragment fragment,String title, long start, long end,
                                       BackgroundData backgroundData,
                                       int useCase, int widgetId) {
        Log.error(TAG, "fragment showCardStyleEditSheet fromActivity: " + useCase);
        if (mActivity == null || fragment == null) {
            Log.error(TAG, "showCardStyleEditSheet mActivity == null or fragment == null");
            return;
        }
        setIsBirthday();
        Intent intent = getStartIntent(title, start, end, backgroundData, useCase, widgetId);
        try {
            // Starting through the fragment sends the result back to that fragment, not to
            // mActivity.
            fragment.startActivityForResult(intent, useCase);
        } catch (ActivityNotFoundException e) {
            Log.error(TAG, "start Activity ActivityNotFoundException");
        } catch (IllegalStateException e) {
            Log.error(TAG, "start Activity, IllegalStateException");
        } catch (SecurityException e) {
            Log.error(TAG, "start Activity, SecurityException");
        }
    }

    private Intent getStartIntent(String title, long start, long end,
                                  BackgroundData backgroundData,
                                  int useCase, int widgetId) {
        Intent intent = new Intent();
        // Use cases 1105 and 1106 open the launcher sheet; every other value opens
        // CountdownSheetActivity directly.
        if (useCase == 1105 || useCase == 1106) {
            intent.setClass(mActivity, CountdownSheetLauncherActivity.class);
        } else {
            intent.setClass(mActivity, CountdownSheetActivity.class);
        }
        intent.putExtra("event_title", title);
        intent.putExtra("event_start_time", start);
        intent.putExtra("event_end_time", end);
        intent.putExtra("widget_id", widgetId);
        if (backgroundData == null) {
            // With no background given, the first preset image is used.
            backgroundData = new BackgroundData(0, CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0), 0);
        }
        // When a model is set and the use case is neither 1101 nor 1103, this writes into the
        // caller's BackgroundData object, not into a copy.
        if (mEventModel != null && useCase != 1103 && useCase != 1101) {
            backgroundData.rRule = mEventModel.mRrule;
            backgroundData.eventCalendar = mEventModel.mEventCalendar;
        }
        intent.putExtra("event_background", backgroundData);
        intent.putExtra("use_case", useCase);
        intent.putExtra("is_birthday", mIsBirthday);
        return intent;
    }

    public void updateAddCardBtn(Context context, HwButton addCardBtn, String selection,
                                 String[] selectionArgs) {
        // A null selection is allowed and passed through to the query; null selectionArgs is not.
        if (context == null || addCardBtn == null || selectionArgs == null) {
            return;
        }
        // Without privacy consent the method returns before any query, leaving the button as it
        // was.
        if (!PrivacyUtil.isUserAgree(context)) {
            Log.i(TAG, "updateAddCardBtn user not agree");
            return;
        }
        // The content query runs off the main thread; only the button update is posted back.
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
            boolean added = false;
            Cursor cursor = null;
            try {
                // skip the query when any selection argument is missing
                boolean hasNullArg = false;
                // Any null argument skips the query, so added stays false and the button is
                // offered as "add card".
                for (String arg : selectionArgs) {
                    if (arg == null) {
                        hasNullArg = true;
                        break;
                    }
                }
                if (!hasNullArg) {
                    cursor = context.getContentResolver().query(
                            EditEventHelper.APPWIDGETID_TABLE_URI, ImportantEventWidgetProvider.getAppwidgetTableSelectProjections(context),
                            selection, selectionArgs, null);
                    // Any matching row means a card already exists, so the button is disabled as
                    // added.
                    if (cursor != null && cursor.getCount() > 0) {
                        added = true;
                    }
                }
            } catch (SQLException | IllegalArgumentException | SecurityException e) {
                Log.error(TAG, "Some SQLException in query eventId");
            } finally {
                // Closed in finally so the cursor is released even when the query throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Copied into a variable assigned once, since added is reassigned and a lambda cannot
            // capture it.
            boolean added2 = added;
            BackgroundTaskUtils.postMain(() -> {
                if (!added2) {
                    addCardBtn.setEnabled(true);
                    addCardBtn.setText(R.string.add_card);
                    addCardBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read at click time, so a listener registered after
                            // this update still receives clicks.
                            if (mOnAddCardBtnClickListener != null) {
                                mOnAddCardBtnClickListener.onAddCardBtnClick();
                            }
                        }
                    });
                } else {
                    addCardBtn.setText(R.string.account_added);
                    addCardBtn.setEnabled(false);
                }
            });
            }
        });
    }

    /**
     * Skips the query and applies the given state, still posting to the main thread.
     */
    public void initAddCardBtn(Context context, HwButton addCardBtn, boolean added) {
        if (context == null || addCardBtn == null) {
            return;
        }

        BackgroundTaskUtils.postMain(() -> {
            if (!added) {
                addCardBtn.setEnabled(true);
                addCardBtn.setText(R.string.add_card);
                addCardBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnAddCardBtnClickListener != null) {
                            mOnAddCardBtnClickListener.onAddCardBtnClick();
                        }
                    }
                });
            } else {
                addCardBtn.setText(R.string.account_added);
                addCardBtn.setEnabled(false);
            }
        });
    }

    private OnAddCardBtnClickListener mOnAddCardBtnClickListener;
    public interface OnAddCardBtnClickListener {
        void onAddCardBtnClick();
    }

    /**
     * Replaces any earlier listener; button clicks check it for null first.
     */
    public void setOnAddCardBtnClickListener(OnAddCardBtnClickListener mOnAddCardBtnClickListener) {
        this.mOnAddCardBtnClickListener = mOnAddCardBtnClickListener;
    }
}
