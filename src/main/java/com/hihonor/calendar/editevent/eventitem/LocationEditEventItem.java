/*
 * Binds the event's location row to a LocationEditMapController, which holds the address text,
 * search and map state. setEditEventPresenter must run before most other methods. It creates the
 * controller, attaches it to either the suggest or the where containers of the view, seeds a
 * keyword from the intent's "location" extra, and registers callbacks that copy the address and
 * coordinates back into the presenter's original model. Host lifecycle calls for pause, release,
 * permission results and activity results are passed on to the controller. The normal constructors
 * inflate their own layout, while the scanner constructor expects setScanLocationView to supply
 * the view.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.event.EventModelUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.editevent.EventEditHost;
import com.hihonor.calendar.map.LocationEditMapController;

import app.eventdata.CommonUtils;

import java.util.ArrayList;

/**
 * Edits the event location through a LocationEditMapController helper. The helper exists only after
 * setEditEventPresenter has run.
 */
public class LocationEditEventItem extends EditEventItem {
    /**
     * Created only in setEditEventPresenter. Methods that use it without a null check need that
     * call to have happened first.
     */
    private LocationEditMapController locationHelper;

    /**
     * True only after the ContextWrapper constructor. initView then skips inflation, and the view
     * must come from setScanLocationView before the presenter is set.
     */
    private boolean fromScanner;

    private View scanLocationView;

    /**
     * Chooses the row ids that setEditEventPresenter looks up: suggest_row_container and
     * suggest_row when true, where_row_container and where_row otherwise.
     */
    private boolean suggestMode;

    public LocationEditEventItem(Context context) {
        this(context, null);
        // These assignments run after the delegated constructors finish. The other constructors
        // leave both flags at their default of false.
        this.fromScanner = false;
        this.suggestMode = false;
    }

    public LocationEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationEditEventItem(Context context, AttributeSet atters, int styleId) {
        super(context, atters, styleId, 0);
    }

    public double getLatitude() {
        if (this.locationHelper == null) {
            // With no controller yet, the method returns -10000.0, a value outside the latitude
            // range of -90 to 90. getLongitude uses the same value.
            return -10000.0d;
        }
        return this.locationHelper.getLatitude();
    }

    public double getLongitude() {
        if (this.locationHelper == null) {
            return -10000.0d;
        }
        return this.locationHelper.getLongitude();
    }

    @Override
    public int getSupportEvent() {
        return 1032;
    }

    @Override
    public final void clearInputFocus(InputMethodManager manager) {
        onHideInputMethod(manager);
    }

    public final void onHideInputMethod(InputMethodManager manager) {
        // locationHelper is used without a null check, so this call requires setEditEventPresenter
        // to have run.
        this.locationHelper.pause();
    }

    @Override
    public final void onEventChanged(int changeType) {
        EventEditHost eventEditLayout = this.presenter;
        if (eventEditLayout == null) {
            return;
        }
        CalendarEventModel model = eventEditLayout.getOriginalModel();
        if (model == null) {
            return;
        }
        // Each event change copies the original model's mLocation into the controller's title.
        // Without a presenter or a model, nothing happens.
        this.locationHelper.setTitle(model.mLocation);
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        EventEditHost eventEditLayout = this.presenter;
        if (eventEditLayout == null || eventEditLayout.getOriginalModel() == null) {
            return;
        }
        CalendarEventModel model = this.presenter.getOriginalModel();
        // Visibility 0 is View.VISIBLE. When the item is hidden but the model has a location, it
        // is made visible again, so a saved location stays on screen.
        if (visibility != 0 && EventModelUtils.hasLocation(model)) {
            setVisibility(0);
        }
    }

    @Override
    public final void onRelease() {
        this.locationHelper.destroy();
    }

    @Override
    public final void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only for request code 18 when CommonUtils.isSuccess accepts the grant results and
        // fine location permission is held.
        if (requestCode == 18 && CommonUtils.isSuccess(grantResults) && CalendarHelper2.hasPermission(this.context, "android.permission.ACCESS_FINE_LOCATION")) {
            this.locationHelper.stop();
        }
    }

    @Override
    public final void onHostPause() {
        this.locationHelper.refresh();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode -1 is Activity.RESULT_OK. Only request 1102 with non-null data reaches the
        // controller.
        if (resultCode == -1 && requestCode == 1102 && data != null) {
            this.locationHelper.handleIntent(data);
        }
    }

    @Override
    public final void onItemCreated() {
        // Identity values are set here instead of in the constructor, so they hold only after
        // onItemCreated runs.
        this.itemId = 1;
        this.category = 1;
        this.sortId = 0;
    }

    @Override
    public final void initView() {
        if (!this.fromScanner) {
            // On the scanner path, scanLocationView stays null until setScanLocationView is
            // called.
            this.scanLocationView = LayoutInflater.from(this.context).inflate(R.layout.edit_event_item_location, (ViewGroup) this, true);
        }
        this.itemName = this.context.getString(R.string.hint_where);
        this.itemDrawable = this.context.getDrawable(R.drawable.ic_calendar_new_event_location_menu);
    }

    @Override
    public void setEditEventPresenter(EventEditHost presenter) {
        super.setEditEventPresenter(presenter);
        // Requires the presenter and its activity to be non-null. "input_method" is the value of
        // Context.INPUT_METHOD_SERVICE.
        final Activity activity = this.presenter.getActivity();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
        // The controller reads event state through the presenter each time it asks, so it sees the
        // current start and end times instead of values copied at setup.
        LocationEditMapController.MapStateListener listener = new LocationEditMapController.MapStateListener() {
            @Override
            public boolean isReady() {
                return LocationEditEventItem.this.presenter.getOriginalModel().mAllDay;
            }

            @Override
            public long getStartTime() {
                return LocationEditEventItem.this.presenter.getStartTime().toMillis();
            }

            @Override
            public long getEndTime() {
                return LocationEditEventItem.this.presenter.getEndTime().toMillis();
            }

            @Override
            public void onRefresh() {
                LocationEditEventItem.this.presenter.getClass();
            }

            @Override
            public void onDismiss() {
                EventEditHost eventEditLayout = LocationEditEventItem.this.presenter;
                if (eventEditLayout != null) {
                    // On dismiss, the host is told with code 1 and no data.
                    eventEditLayout.onActivityResultData(1, null);
                }
            }
        };
        this.locationHelper = new LocationEditMapController(activity, imm, listener);
        // scanLocationView must be set by now, either by inflation in initView or by
        // setScanLocationView. Otherwise the lookups throw.
        ViewGroup locationRow = this.suggestMode ? (ViewGroup) this.scanLocationView.findViewById(R.id.suggest_row_container) : (ViewGroup) this.scanLocationView.findViewById(R.id.where_row_container);
        ViewGroup sugGroup = this.suggestMode ? (ViewGroup) this.scanLocationView.findViewById(R.id.suggest_row) : (ViewGroup) this.scanLocationView.findViewById(R.id.where_row);
        this.locationHelper.attachViews(locationRow, sugGroup);
        Intent data = this.presenter.getIntent();
        if (data != null) {
            // A non-empty "location" extra in the launching intent pre-fills the search keyword.
            String searchParams = IntentUtils.getStringExtra(data, "location");
            if (!TextUtils.isEmpty(searchParams)) {
                this.locationHelper.setKeyword(searchParams);
            }
        }
        TextWatcher cancelListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (LocationEditEventItem.this.presenter != null) {
                    CalendarEventModel model = LocationEditEventItem.this.presenter.getOriginalModel();
                    if (model != null && LocationEditEventItem.this.locationHelper != null) {
                        // Each text edit writes the controller's current address into the model.
                        // The host is relaid out even when the model is null.
                        model.mLocation = LocationEditEventItem.this.locationHelper.getAddress();
                    }
                    LocationEditEventItem.this.presenter.updateLayout();
                }
            }
        };
        this.locationHelper.addTextWatcher(cancelListener);
        // This task is handed to the controller. When it runs, it copies the controller's
        // coordinates into the original model.
        this.locationHelper.postTask(new Runnable() {
            @Override
            public void run() {
                if (LocationEditEventItem.this.presenter != null) {
                    CalendarEventModel model = LocationEditEventItem.this.presenter.getOriginalModel();
                    if (model != null) {
                        model.mLatitude = LocationEditEventItem.this.locationHelper.getLatitude();
                        model.mLongitude = LocationEditEventItem.this.locationHelper.getLongitude();
                    }
                }
            }
        });
        // Tapping the item calls the base updateVisibility and then starts the controller.
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationEditEventItem.this.updateVisibility();
                LocationEditEventItem.this.locationHelper.start();
            }
        };
    }

    public void setLocationCancelListener(Runnable cancelListener) {
        if (this.locationHelper != null) {
            // Removes the given runnable from the controller's tasks. Before a controller exists,
            // the call does nothing.
            this.locationHelper.removeTask(cancelListener);
        }
    }

    public void setScanLocationString(String location) {
        if (!TextUtils.isEmpty(location) && this.locationHelper != null) {
            this.locationHelper.setAddress(location);
        }
    }

    public final boolean hasLocationSet() {
        // No null check here, so this call also requires setEditEventPresenter to have run.
        return this.locationHelper.isActive();
    }

    public final void showSuggestions(String request, ArrayList suggesters) {
        // Null or empty lists are ignored, and so is any call made before the controller exists.
        if (suggesters != null && !suggesters.isEmpty() && this.locationHelper != null) {
            this.locationHelper.showResults(request, suggesters);
        }
    }

    public final String getLocationOrDefault(String defaultAddress) {
        if (this.locationHelper == null) {
            return defaultAddress;
        }
        // Once a controller exists, its address is returned even if it is empty, and the default
        // is not used.
        return this.locationHelper.getAddress();
    }

    @Override
    public void setModel(CalendarEventModel model) {
        if (model == null) {
            return;
        }
        String location = model.mLocation;
        if (location != null) {
            // A null mLocation skips the search. Longitude is passed before latitude.
            this.locationHelper.searchAt(location, model.mLongitude, model.mLatitude);
        }
    }

    public void setScanLocationView(View scanLocationView) {
        this.scanLocationView = scanLocationView;
    }

    /**
     * Scanner constructor. The view and the row choice must be supplied before
     * setEditEventPresenter is called.
     */
    public LocationEditEventItem(ContextWrapper wrapper, boolean suggestMode) {
        this(wrapper, null);
        this.fromScanner = true;
        this.suggestMode = suggestMode;
    }
}
