/*
 * Draws a driving route from an HnDrivePath onto an HnMap. drawRoute puts a centred car-icon
 * marker at the first point of each step and joins all step points between the start and end
 * positions into one polyline. It also adds new start and end markers. When the steps carry TMC
 * segments and trafficColorEnabled is set, it draws a second polyline with one colour per segment
 * instead of the single-colour line. Markers and lines are stored in the fields and lists of
 * MapOverlay, so its clearOverlay removes them. The constructor fills map, startPos and endPos,
 * which drawRoute relies on.
 */
package com.hihonor.calendar.map.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.maplibapi.HnMap;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.model.HnMarkerOptions;
import com.hihonor.maplibapi.model.HnPolylineOptions;
import com.hihonor.maplibapi.services.HnLatLonPoint;
import com.hihonor.maplibapi.services.route.HnDrivePath;
import com.hihonor.maplibapi.services.route.HnDriveRouteResult;
import com.hihonor.maplibapi.services.route.HnDriveStep;
import com.hihonor.maplibapi.services.route.HnTMC;

import unnamed.CalendarHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 驾车导航绘制线路
 *
 */
public final class DriveRouteOverlay extends MapOverlay {
    /**
     * Default line colour. It is also used for the first and last segments of the traffic line and
     * for any TMC status not matched in drawRoute.
     */
    private static final int routeColor = Color.parseColor("#537edc");

    /**
     * Used only for TMC segments whose status is exactly "严重拥堵".
     */
    private static final int severeCongestionColor = Color.parseColor("#990033");
    private HnDrivePath drivePath;
    /**
     * Holds HnMarker objects that clearOverlay removes from the map one by one. drawRoute adds its
     * step markers through addStationMarker, not to this list.
     */
    private ArrayList markers = new ArrayList(10);

    private boolean trafficColorEnabled = true;
    /**
     * Width applied to both polylines. drawRoute draws nothing when it is 0.
     */
    private float lineWidth = 25f;
    /**
     * Builders from the most recent drawRoute call. Each call replaces them.
     */
    private HnPolylineOptions routeOptions;
    private HnPolylineOptions trafficLineOptions;

    /**
     * Keeps the whole path to draw but only the start and target positions of routeResult. These
     * are converted with CalendarHelper.toHnLatLng into the base-class fields.
     */
    public DriveRouteOverlay(HnMap _map, HnDrivePath drivePath,
                             HnDriveRouteResult routeResult, Context context) {
        super(context);
        map = _map;
        this.drivePath = drivePath;
        startPos = CalendarHelper.toHnLatLng(routeResult.getStartPos());
        endPos = CalendarHelper.toHnLatLng(routeResult.getTargetPos());
    }

    /**
     * Runs the base removal first (start and end markers, step markers, polylines). It then
     * removes every marker held in markers and empties the list, so a second call finds nothing
     * left to remove there.
     */
    @Override
    public final void clearOverlay() {

        super.clearOverlay();
        if (markers != null && markers.size() > 0) {
            for (int i = 0, size = markers.size(); i < size; i++) {
                HnMarker hnMarker = (HnMarker) markers.get(i);
                hnMarker.remove();
            }

            markers.clear();
        }

    }

    /**
     * 绘制路线
     */
    public final void drawRoute() {
        // Starts a fresh builder so points from an earlier call are not carried over into this
        // route.
        routeOptions = null;

        routeOptions = new HnPolylineOptions();
        HnPolylineOptions coloredOptions = routeOptions.color(Color.parseColor("#537edc"));

        float routeWidth = lineWidth;
        if (coloredOptions != null) {
            routeOptions.color(Color.parseColor("#537edc")).width(routeWidth);
        }

        // With no map or no path nothing is drawn, and existing markers are left untouched.
        if (map != null) {
            if (drivePath != null && routeWidth != 0) {
                ArrayList tmcList = new ArrayList(10);
                List drivePaths = drivePath.getSteps();
                // The plain route's point order is startPos, then every polyline point of every
                // step in step order, then endPos.
                routeOptions.add(startPos);

                for (int i = 0, size = drivePaths.size(); i < size; i++) {
                    HnDriveStep driveStep = (HnDriveStep) drivePaths.get(i);
                    List latlon = driveStep.getPolyline();
                    // TMC segments of all steps are gathered in step order for the traffic line
                    // built below.
                    tmcList.addAll(driveStep.getTMCs());
                    // The marker sits on the step's first point, so each step's polyline needs at
                    // least one point or get(0) throws.
                    HnLatLng pos = CalendarHelper.toHnLatLng((HnLatLonPoint) latlon.get(0));
                    Resources resources = context.getResources();
                    BitmapFactory.Options carOptions = new BitmapFactory.Options();
                    CalendarClipUtils.adaptWideColor(carOptions);
                    Bitmap img = BitmapFactory.decodeResource(resources, R.drawable.amap_car, carOptions);
                    HnMarkerOptions markerOptions = new HnMarkerOptions();
                    markerOptions.position(pos);
                    // The title puts action and road on two lines. For action A and road R it
                    // becomes "方向:A", a line separator, then "道路:R".
                    StringBuilder titleBuilder = (new StringBuilder("方向:")).append(driveStep.getAction());
                    titleBuilder = titleBuilder.append(System.lineSeparator()).append("道路:");
                    markerOptions.title(titleBuilder.append(driveStep.getRoad()).toString());
                    markerOptions.snippet(driveStep.getInstruction());
                    markerOptions.visible(true);
                    markerOptions.anchor(0.5F, 0.5F);
                    markerOptions.icon(img);
                    // Added through the base class, so the marker is tracked in stationMarkers and
                    // removed by clearOverlay.
                    addStationMarker(markerOptions);

                    HnLatLng mapLatlon;
                    // The update clause runs after each body, so every converted point, including
                    // the first, is appended in order.
                    for (Iterator pointIterator = latlon.iterator(); pointIterator.hasNext(); routeOptions.add(mapLatlon)) {
                        HnLatLonPoint amappoint = (HnLatLonPoint) pointIterator.next();
                        mapLatlon = CalendarHelper.toHnLatLng(amappoint);
                    }
                }

                routeOptions.add(endPos);
                // Markers from an earlier drawRoute call are removed first, so each call leaves
                // exactly one start marker and one end marker on the map.
                if (startMarker != null) {
                    startMarker.remove();
                    startMarker = null;
                }

                if (endMarker != null) {
                    endMarker.remove();
                    endMarker = null;
                }

                Resources startResources = context.getResources();
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                CalendarClipUtils.adaptWideColor(options1);
                Bitmap startimg = BitmapFactory.decodeResource(startResources, R.drawable.amap_start, options1);
                HnMarkerOptions startMarkerOptions = new HnMarkerOptions();
                startMarkerOptions.position(startPos);
                startMarkerOptions.icon(startimg);
                startMarkerOptions.title("起点");

                // Stored in the base-class field rather than in stationMarkers. clearOverlay
                // removes it through that field.
                startMarker = map.addMarker(startMarkerOptions);

                Resources endResources = context.getResources();
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                CalendarClipUtils.adaptWideColor(options2);
                Bitmap endimg = BitmapFactory.decodeResource(endResources, R.drawable.amap_end, options2);
                HnMarkerOptions endMarkerOptions = new HnMarkerOptions();
                endMarkerOptions.position(endPos);
                endMarkerOptions.icon(endimg);
                endMarkerOptions.title("终点");

                endMarker = map.addMarker(endMarkerOptions);
                // Only one line is drawn: the coloured traffic line when it is enabled and at
                // least one TMC exists, otherwise the plain route.
                if (trafficColorEnabled && tmcList.size() > 0) {
                    if (tmcList.size() > 0 && map != null) {
                        trafficLineOptions = null;
                        trafficLineOptions = new HnPolylineOptions();
                        trafficLineOptions.width(lineWidth);
                        ArrayList colorList = new ArrayList(10);
                        int colorval = routeColor;
                        trafficLineOptions.add(startPos);
                        // The first TMC's first point is added here because the loop below skips
                        // index 0 of every TMC.
                        trafficLineOptions.add(CalendarHelper.toHnLatLng((HnLatLonPoint) ((HnTMC) tmcList.get(0)).getPolyline().get(0)));
                        // This colour belongs to the first segment, from startPos to that first
                        // TMC point.
                        colorList.add(routeColor);

                        for (Iterator tmcIterator = tmcList.iterator(); tmcIterator.hasNext(); ) {
                            HnTMC tmc = (HnTMC) tmcIterator.next();
                            String status = tmc.getStatus();
                            // Status strings are compared exactly. A null or unlisted status falls
                            // through to routeColor.
                            if ("畅通".equals(status)) {
                                colorval = -16711936;
                            } else if ("缓行".equals(status)) {
                                colorval = -256;
                            } else if ("拥堵".equals(status)) {
                                colorval = -65536;
                            } else {
                                colorval = routeColor;
                                if ("严重拥堵".equals(status)) {
                                    colorval = severeCongestionColor;
                                }
                            }

                            List tmcpoints = tmc.getPolyline();

                            // Each added point gets one colour. Example: TMCs with 3 and 2 points
                            // give the points startPos, a0, a1, a2, b1, endPos and the colours
                            // route, A, A, B, route. That is five colours for the five segments
                            // between six points.
                            for (int num = 1; num < tmcpoints.size(); ++num) {
                                HnLatLonPoint point = (HnLatLonPoint) tmcpoints.get(num);
                                trafficLineOptions.add(CalendarHelper.toHnLatLng(point));
                                colorList.add(colorval);
                            }
                        }

                        trafficLineOptions.add(endPos);
                        colorList.add(routeColor);
                        trafficLineOptions.colorValues(colorList);
                    }

                    // trafficLineOptions is non-null here, because the outer check already
                    // required a non-empty tmcList and the map was checked earlier.
                    addPolyLine(trafficLineOptions);
                } else {
                    addPolyLine(routeOptions);
                }
            }

        }
    }
}
