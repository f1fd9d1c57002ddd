/*
 * Sends a batch of tracked events as one compressed HTTP request and then reports how each event
 * fared. The constructor stores the event and reads the app id, collect URL and send type from the
 * first event. run checks the report switch and groups the events. It turns each group into an
 * encrypted body through fillEventBody, compresses the whole payload and sends it. onSendResult
 * then informs the listener, records the result and applies any cloud config in the response.
 * While the payload is built, the sets of sent and failed events, the per-code failure map and the
 * request id list fill up; the logs, reportEventResults and the result recorder read them
 * afterwards. run sets requestId, configVersion and groupNum before buildHeaders reads them.
 */
package com.hihonor.hianalytics.hnha;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.hihonor.hianalytics.process.HiAnalyticsListener;
import com.hihonor.hianalytics.threads.AnalyticsTask;
import com.hihonor.hianalytics.util.EventUtils;
import com.hihonor.hianalytics.util.SendStateTracker;
import com.hihonor.hianalytics.util.SystemUtils;
import com.hihonor.hianalytics.util.TimeUtils;
import com.hihonor.hianalytics.util.ZipUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds its batch in events; the collections below are per-run bookkeeping that run
 * fills and the helpers read for logging and result reporting.
 */
public class NewStreamNoCacheEventSendTask implements AnalyticsTask
{
    /**
     * The constructor adds the single event it receives; the first element decides appId,
     * collectUrl, sendType and eventType for the whole request.
     */
    private final List<AdTrackEvent> events;
    /**
     * Events of every group whose encrypted body made it into the payload, including any that
     * failed one by one inside that group; reportEventResults subtracts errorEvents before
     * reporting the rest as code 30000.
     */
    private final Set<AdTrackEvent> sendEvents;
    /**
     * Any event that failed, either on its own inside fillEventBody or because its whole group
     * could not be built.
     */
    private final Set<AdTrackEvent> errorEvents;
    /**
     * Events whose group template could not be parsed; after building they are removed through
     * AttendeeSpHelper and reported under 35006.
     */
    private final Set<AdTrackEvent> jsonFailedEvents;
    /**
     * Error code to failed events; when recordEventsByCode is called with removeFromOthers, a
     * group-wide code replaces any per-event code an event already had.
     */
    private final Map<Integer, Set<AdTrackEvent>> eventsByErrorCode;
    /**
     * Per-group request ids in build order; describeRequestIds logs them after the batch-level
     * requestId.
     */
    private final List<String> requestIdList;
    /**
     * Meta app ids of every group that reached fillEventBody; passed to reportSend.
     */
    private final Set<String> appIdSet;
    /**
     * Events whose group had no request id of its own and so got a generated one;
     * saveEventsToStore writes them before the request goes out.
     */
    private final List<AdTrackEvent> defaultRequestEvents;
    /**
     * Related tasks whose default request id was replaced by a generated group id; saved instead
     * of the events when isStatSend is set.
     */
    private final List<BaseStatRecord> defaultRequestTasks;
    private final String eventTag;
    /**
     * Appended to requestId and to each group's id prefix; onSendResult only goes on to notify and
     * record when this is 9.
     */
    private final int reportType;
    private final boolean isStatSend;
    private int retryCount;
    private boolean autoEventReport;
    /**
     * Time taken by the settings read and first-run check at the start of run; every later cost in
     * the logs subtracts it, so each logged value covers one phase only.
     */
    private long elapsedTime;
    private HiAnalyticsListener listener;
    /**
     * Type of the first event, set in initUnifyParams; the value 2 is the only one that allows the
     * first-run check in run.
     */
    private int sendType;
    private List<BaseStatRecord> relatedTasks;
    private String requestId;
    private String eventType;
    private int configVersion;
    private int groupNum;
    private String appId;
    private int reportableState;
    private String collectUrl;
    
    /**
     * Seeds the batch with one event and derives the shared request parameters from it.
     */
    public NewStreamNoCacheEventSendTask(final String eventTag, final AdTrackEvent event, final int reportType, final HiAnalyticsListener listener) {
        this.events = new LinkedList<AdTrackEvent>();
        this.sendEvents = new HashSet<AdTrackEvent>();
        this.errorEvents = new HashSet<AdTrackEvent>();
        this.jsonFailedEvents = new HashSet<AdTrackEvent>();
        this.eventsByErrorCode = new HashMap<Integer, Set<AdTrackEvent>>();
        this.requestIdList = new LinkedList<String>();
        this.appIdSet = new HashSet<String>();
        this.defaultRequestEvents = new LinkedList<AdTrackEvent>();
        this.defaultRequestTasks = new LinkedList<BaseStatRecord>();
        this.retryCount = 0;
        this.autoEventReport = true;
        this.elapsedTime = 0L;
        this.reportableState = 0;
        this.eventTag = eventTag;
        this.events.add(event);
        this.reportType = reportType;
        this.isStatSend = false;
        this.listener = listener;
        // Must come after events.add, because initUnifyParams reads events.get(0) to set appId,
        // collectUrl, sendType and eventType.
        this.initUnifyParams();
    }
    
    /**
     * Runs the whole send in phases: switch check, grouping, per-group body building, compression,
     * sending, and result handling. Every exit path calls onSendResult, and a Throwable from any
     * phase is caught and ends as a failed result.
     */
    @Override
    public void run() {
        // Read once, so the endTrace in finally matches exactly the beginTrace done here.
        final boolean traceEnabled = BackgroundExecutor.isTraceEnabled();
        long startTime = 0L;
        try {
            startTime = TimeUtils.currentTime();
            if (traceEnabled) {
                SystemUtils.beginTrace("NewStreamNoCacheEventSendTask");
            }
            // Settings are read when the task runs, not when it is built, so a switch change made
            // while the task was queued takes effect here.
            this.autoEventReport = SdkContext.getReportSettings().isAutoEventReport();
            this.reportableState = SdkContext.getReportSettings().getReportableState(this.appId);
            final boolean reportable = EventUtils.isReportable(this.reportableState);
            // The first-run check runs only for send type 2, when reporting is allowed and no
            // items are registered yet.
            if (this.sendType == 2 && reportable && BackgroundExecutor.getRegisteredItems().length == 0) {
                new FirstRunChecker(SystemUtils.getContext()).check();
            }
            // Setup cost; for example start 1000 and now 1005 give elapsedTime 5, and later costs
            // such as switchCost at 1012 become 1012-1000-5 = 7.
            this.elapsedTime = TimeUtils.currentTime() - startTime;
            // notifyListener closes these with finish and end, but it is reached only when
            // onSendResult gets past its isStatSend and reportType checks.
            SendStateTracker.prepare();
            SendStateTracker.start();
            SendStateTracker.begin();
            // With reporting switched off nothing is grouped, built or sent; the task reports
            // failure and logs the switch state.
            if (!reportable) {
                this.onSendResult(false, null);
                final long switchCost = TimeUtils.currentTime() - startTime - this.elapsedTime;
                ChipClickListener.error("NewStreamNoCacheEventSendTask", "data send result=failBySwitch,time=(" + TimeUtils.formatCost(this.elapsedTime) + "," + TimeUtils.formatCost(switchCost) + "),eventDesc=" + this.describeEvents() + ",collectUrl=" + this.describeCollectUrl() + ",isAutoEventReport=" + this.autoEventReport + ",reportableState=" + this.reportableState + ",type=" + this.sendType + ",reportType=" + this.reportType);
                return;
            }
            if (this.events.isEmpty()) {
                this.onSendResult(false, null);
                final long emptyCost = TimeUtils.currentTime() - startTime - this.elapsedTime;
                ChipClickListener.info("NewStreamNoCacheEventSendTask", () -> this.describeNoStatResultTime(emptyCost));
                return;
            }
            // Nested as report context, then process name, then request key; each innermost list
            // becomes one entry of the data array.
            final Map<EventReportContext, Map<String, Map<String, List<AdTrackEvent>>>> groupEvents = this.groupEvents();
            // Batch id shaped as 32 hex digits of a UUID without dashes, a dash, the current time
            // as yyyyMMddHHmmss, a dash and reportType, so it ends in -9 when reportType is 9.
            this.requestId = UUID.randomUUID().toString().replace("-", "") + "-" + TimeUtils.formatNow("yyyyMMddHHmmss") + "-" + this.reportType;
            // configVersion and groupNum must be set before buildHeaders, which copies them into
            // the Config-Ver and Device-Group headers along with requestId.
            this.configVersion = SdkContext.getCloudConfig().getConfigVersion();
            this.groupNum = SdkContext.getReportSettings().getGroupNum();
            final Map<String, String> buildHeaders = this.buildHeaders();
            // The request payload is {"data": [...]}, with one group body per array entry.
            final JSONObject jsonObject = new JSONObject();
            final JSONArray jsonArray = new JSONArray();
            jsonObject.put("data", jsonArray);
            for (final Map.Entry<EventReportContext, Map<String, Map<String, List<AdTrackEvent>>>> entry : groupEvents.entrySet()) {
                final EventReportContext reportContext = entry.getKey();
                JSONObject groupBody;
                for (final Map.Entry<String, Map<String, List<AdTrackEvent>>> entry2 : entry.getValue().entrySet()) {
                    for (final Map.Entry<String, List<AdTrackEvent>> entry3 : entry2.getValue().entrySet()) {
                        final List<AdTrackEvent> list = entry3.getValue();
                        try {
                            // A new object is parsed from the template for each group, because
                            // fillEventBody changes its header and removes events_common.
                            groupBody = new JSONObject(reportContext.getBodyTemplate());
                        }
                        catch (JSONException jsonException) {
                            ChipClickListener.error("NewStreamNoCacheEventSendTask", () -> describeIdsJsonError(jsonException));
                            this.recordEventsByCode(34006, list, true);
                            this.errorEvents.addAll(list);
                            if (!this.isStatSend) {
                                this.jsonFailedEvents.addAll(list);
                            }
                            continue;
                        }
                        try {
                            // fillEventBody throws a JSONException when no event in the group
                            // builds, when compression or encryption fails, or when the template
                            // lacks a header or events_common object. Only the last case records
                            // no code, so those events end up under 30004 in reportEventResults.
                            this.fillEventBody(groupBody, reportContext, entry2.getKey(), entry3.getKey(), list);
                            jsonArray.put(groupBody);
                            // The whole list is added even if single events failed inside
                            // fillEventBody; those are also in errorEvents and are subtracted
                            // before success is reported.
                            this.sendEvents.addAll(list);
                        }
                        catch (Throwable t) {
                            // The group's events are marked failed; none of them are added to
                            // sendEvents.
                            ChipClickListener.error("NewStreamNoCacheEventSendTask", () -> describeOtherSendError(t));
                            this.errorEvents.addAll(list);
                        }
                    }
                }
            }
            // Events of groups whose template failed are removed through AttendeeSpHelper and
            // reported under 35006 right away, apart from the normal result report.
            if (!this.jsonFailedEvents.isEmpty()) {
                final ArrayList toDelete = new ArrayList(this.jsonFailedEvents);
                final int removeResult = AttendeeSpHelper.getInstance().removeEvents(toDelete);
                SdkContext.getEventReporter().reportEvents(toDelete, 35006, null);
                ChipClickListener.error("NewStreamNoCacheEventSendTask", "idsJsonFailE,toDelEventSet=(" + this.jsonFailedEvents.size() + ",result:" + removeResult + ")");
            }
            // No group produced a body, so nothing is sent and the request is treated as failed.
            if (this.sendEvents.isEmpty()) {
                this.onSendResult(false, null);
                ChipClickListener.error("NewStreamNoCacheEventSendTask", "data send result=failByEmpty,time=(" + TimeUtils.formatCost(this.elapsedTime) + "," + TimeUtils.formatCost(TimeUtils.currentTime() - startTime - this.elapsedTime) + "),reqID=" + this.describeRequestIds() + ",eventDesc=" + this.describeEvents() + ",collectUrl=" + this.describeCollectUrl() + ",configVersion=" + this.configVersion + ",groupNum=" + this.groupNum + ",isAutoEventReport=" + this.autoEventReport + ",reportableState=" + this.reportableState + ",type=" + this.sendType + ",reportType=" + this.reportType);
                return;
            }
            // Each cost subtracts all earlier phases, so buildCost, zipCost, sendCost and
            // resultCost add up with elapsedTime to the total time since startTime.
            final long buildCost = TimeUtils.currentTime() - startTime - this.elapsedTime;
            // The outer payload is compressed again as a whole; each group's event field already
            // holds its own compressed and encrypted body.
            final byte[] bytes = jsonObject.toString().getBytes(CharsetConstants.CHARSET);
            final byte[] compressed = ZipUtils.compress(bytes);
            final long zipCost = TimeUtils.currentTime() - startTime - this.elapsedTime - buildCost;
            // Events given a generated request id are saved before sending, so they are stored
            // with that id whatever the response turns out to be.
            this.saveEventsToStore();
            final DiscardPactListener response = AttendeeSpHelper.getRequestInstance().send(new AgreePactListener(this.collectUrl, buildHeaders, this.sendType, compressed));
            final long sendCost = TimeUtils.currentTime() - startTime - this.elapsedTime - buildCost - zipCost;
            // The send statistic carries the response code, the send cost converted by
            // toReportTime, and every group app id collected in appIdSet.
            if (!this.isStatSend) {
                SdkContext.getEventReporter().reportSend(this.appId, this.collectUrl, this.sendType, this.reportType, response.code, TimeUtils.toReportTime(sendCost), this.appIdSet);
            }
            // Success depends only on response.isSuccess; per-event failures inside sent groups
            // are handled later by reportEventResults.
            this.onSendResult(response.isSuccess(), response);
            final long resultCost = TimeUtils.currentTime() - startTime - this.elapsedTime - buildCost - zipCost - sendCost;
            ChipClickListener.error("NewStreamNoCacheEventSendTask", "data send result=" + response.isSuccess() + ",time=(" + TimeUtils.formatCost(this.elapsedTime) + "," + TimeUtils.formatCost(buildCost) + "," + TimeUtils.formatCost(zipCost) + "," + TimeUtils.formatCost(sendCost) + "," + TimeUtils.formatCost(resultCost) + "),reqID=" + this.describeRequestIds() + ",eventDesc=" + this.describeEvents() + ",srcDataLen=" + bytes.length + ",compressDataLen=" + compressed.length + ",response=" + response + ",collectUrl=" + this.describeCollectUrl() + ",configVersion=" + this.configVersion + ",groupNum=" + this.groupNum + ",isAutoEventReport=" + this.autoEventReport + ",reportableState=" + this.reportableState + ",type=" + this.sendType + ",reportType=" + this.reportType);
        }
        catch (Throwable t2) {
            // Fields set later in run, such as requestId and configVersion, still hold their
            // defaults (null, 0) in this log when the failure came before they were set.
            this.onSendResult(false, null);
            final long errorCost = TimeUtils.currentTime() - startTime - this.elapsedTime;
            ChipClickListener.error("NewStreamNoCacheEventSendTask", "data send result=failByError,time=(" + TimeUtils.formatCost(this.elapsedTime) + "," + TimeUtils.formatCost(errorCost) + "),reqID=" + this.describeRequestIds() + ",eventDesc=" + this.describeEvents() + ",collectUrl=" + this.describeCollectUrl() + ",configVersion=" + this.configVersion + ",groupNum=" + this.groupNum + ",isAutoEventReport=" + this.autoEventReport + ",reportableState=" + this.reportableState + ",type=" + this.sendType + ",reportType=" + this.reportType + ",e=" + SystemUtils.getDesensitizedException(t2));
        }
        finally {
            // Only ends a trace that this run began, based on the flag read at the start.
            if (traceEnabled) {
                SystemUtils.endTrace();
            }
        }
    }
    
    /**
     * These message builders are passed as lambdas to the logging calls; this one takes the
     * exception from compressing a group body in fillEventBody.
     */
    public static String describeZipError(final Throwable t) {
        return androidx.core.app.m_2.e(t, new StringBuilder("fillBodyAttrs zipDataFailE="));
    }
    
    private static String describeOtherSendError(final Throwable t) {
        return androidx.core.app.m_2.e(t, new StringBuilder("data send otherFailE="));
    }
    
    /**
     * Used when encrypting a compressed group body throws.
     */
    public static String describeEncryptError(final Throwable t) {
        return androidx.core.app.m_2.e(t, new StringBuilder("fillBodyAttrs encryptNetDataFailE="));
    }
    
    /**
     * Used by describeCollectUrl when the URL cannot be parsed.
     */
    private static String describeUrlError(final Throwable t) {
        return androidx.core.app.m_2.e(t, new StringBuilder("getUrlDesc failE="));
    }
    
    /**
     * Used when putting the parsed properties into an event's JSON fails, the case recorded as
     * 34001.
     */
    private static String describeFillBodyError(final AdTrackEvent adTrackEvent, final Throwable t) {
        return androidx.core.app.m_2.e(t, new StringBuilder("fillBodyAttrs errorEvent=").append(adTrackEvent).append(",e="));
    }
    
    /**
     * Used by handleResponse; the exception is desensitized before logging.
     */
    private static String describeResponseCheckError(final Exception ex) {
        final StringBuilder sb = new StringBuilder();
        sb.append("checkResponseData e:");
        sb.append(SystemUtils.getDesensitizedException(ex));
        return sb.toString();
    }
    
    /**
     * Logs the raw response content before handleResponse parses it.
     */
    public static String describeResponseContentError(final String str) {
        return androidx.constraintlayout.motion.widget.d_2.e("response.content:", str);
    }
    
    /**
     * Used when a group's body template is not valid JSON, the case recorded as 34006.
     */
    private static String describeIdsJsonError(final JSONException ex) {
        final StringBuilder sb = new StringBuilder("data send idsJsonFailE=");
        sb.append(SystemUtils.getDesensitizedException(ex));
        return sb.toString();
    }
    
    /**
     * Used when the basic event fields cannot be put, the case recorded as 34002.
     */
    public static String describeJsonPutError(final EventPayload adTrackEvent, final Throwable t) {
        return androidx.core.app.m_2.e(t, new StringBuilder("fillBodyAttrs errorEvent=").append(adTrackEvent).append(",jsonPutFailE="));
    }
    
    /**
     * Used when an event's properties string is not a JSON object, the case recorded as 34000.
     */
    public static String describeContentJsonError(final EventPayload adTrackEvent, final Throwable t) {
        return androidx.core.app.m_2.e(t, new StringBuilder("fillBodyAttrs errorEvent=").append(adTrackEvent).append(",contentJsonFormatFailE="));
    }
    
    private static String describeHeaderMap(final Map map) {
        return "headerMap:" + map;
    }
    
    /**
     * Builds the result log with the same fields as the other failure logs in run; n is the cost
     * after setup.
     */
    private String describeNoStatResultTime(final long n) {
        final StringBuilder sb = new StringBuilder("data send result=failByNoStat,time=(");
        androidx.appcompat.graphics.drawable.a_2.i(this.elapsedTime, ",", sb);
        androidx.appcompat.graphics.drawable.a_2.i(n, "),eventDesc=", sb);
        sb.append(this.describeEvents());
        sb.append(",");
        sb.append("collectUrl=");
        sb.append(this.describeCollectUrl());
        sb.append(",");
        sb.append("isAutoEventReport=");
        sb.append(this.autoEventReport);
        sb.append(",");
        sb.append("reportableState=");
        sb.append(this.reportableState);
        sb.append(",");
        sb.append("type=");
        sb.append(this.sendType);
        sb.append(",");
        sb.append("reportType=");
        sb.append(this.reportType);
        return sb.toString();
    }
    
    /**
     * Summary shaped as (event count, retryCount, isStatSend, related task count, error count,
     * optional region summaries, idsValue=(appId,eventTag)); the region summaries are built from
     * list copies of the sets.
     */
    private String describeEvents() {
        final StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(this.events.size());
        sb.append(",");
        sb.append(this.retryCount);
        sb.append(",");
        sb.append(this.isStatSend);
        sb.append(",");
        sb.append(this.getTaskCount());
        sb.append(",");
        sb.append(this.errorEvents.size());
        if (!this.sendEvents.isEmpty()) {
            sb.append(",sendEventRegion=");
            sb.append(EventUtils.describeRegions(new LinkedList<AdTrackEvent>(this.sendEvents)));
        }
        if (!this.errorEvents.isEmpty()) {
            sb.append(",errorEventRegion=");
            sb.append(EventUtils.describeRegions(new LinkedList<AdTrackEvent>(this.errorEvents)));
        }
        sb.append(",");
        sb.append("idsValue=(");
        sb.append(this.appId);
        sb.append(",");
        return androidx.constraintlayout.motion.widget.q_2.c(this.eventTag, ")", sb);
    }
    
    /**
     * Count first, then the batch id and the group ids; requestId R with group ids a and b gives
     * 3(R,a,b), and an empty list gives 1(R).
     */
    private String describeRequestIds() {
        final StringBuilder sb = new StringBuilder();
        final int size = this.requestIdList.size();
        sb.append(size + 1);
        sb.append("(");
        sb.append(this.requestId);
        sb.append((size == 0) ? ")" : ",");
        for (int i = 0; i < size; ++i) {
            sb.append(this.requestIdList.get(i));
            sb.append((i == size - 1) ? ")" : ",");
        }
        return sb.toString();
    }
    
    private int getTaskCount() {
        return (this.relatedTasks == null) ? 0 : this.relatedTasks.size();
    }
    
    /**
     * Logs only a scheme label, the host and a non-default port; path, query and user info are
     * dropped.
     */
    private String describeCollectUrl() {
        // A null or empty URL logs as (none) and is not parsed.
        if (TextUtils.isEmpty((CharSequence)this.collectUrl)) {
            return "(none)";
        }
        try {
            final Uri uri = Uri.parse(this.collectUrl);
            final String scheme = uri.getScheme();
            final int port = uri.getPort();
            if ("https".equalsIgnoreCase(scheme)) {
                final StringBuilder sb = new StringBuilder("(ssss,");
                sb.append(uri.getHost());
                String portDesc;
                if (port == 443) {
                    portDesc = "";
                }
                else {
                    final StringBuilder portBuilder = new StringBuilder(",");
                    portBuilder.append(port);
                    portDesc = portBuilder.toString();
                }
                sb.append(portDesc);
                sb.append(")");
                return sb.toString();
            }
            // For http the port left out is 80 instead of 443.
            if ("http".equalsIgnoreCase(scheme)) {
                final StringBuilder sb = new StringBuilder("(nsss,");
                sb.append(uri.getHost());
                String portDesc;
                if (port == 80) {
                    portDesc = "";
                }
                else {
                    final StringBuilder portBuilder = new StringBuilder(",");
                    portBuilder.append(port);
                    portDesc = portBuilder.toString();
                }
                sb.append(portDesc);
                sb.append(")");
                return sb.toString();
            }
            // Other schemes are logged as written, and port 443 is still the one left out.
            final StringBuilder sb = new StringBuilder("(");
            sb.append(scheme);
            sb.append(",");
            sb.append(uri.getHost());
            String portDesc;
            if (port == 443) {
                portDesc = "";
            }
            else {
                final StringBuilder portBuilder = new StringBuilder(",");
                portBuilder.append(port);
                portDesc = portBuilder.toString();
            }
            sb.append(portDesc);
            sb.append(")");
            return sb.toString();
        }
        catch (Throwable t) {
            // Any parse failure logs as (fail) rather than breaking the result log.
            ChipClickListener.info("NewStreamNoCacheEventSendTask", () -> describeUrlError(t));
            return "(fail)";
        }
    }
    
    /**
     * Reports the outcome of each event after a successful send. Successes go under 30000,
     * failures under their recorded codes, and failures without a code under 30004. With
     * sendEvents {a,b,c}, errorEvents {c,d} and map {34001:{c}}, the calls are 30000 for {a,b},
     * 34001 for {c} and 30004 for {d}.
     */
    private void reportEventResults() {
        if (this.isStatSend) {
            return;
        }
        // Keeps an event from being reported as a success as well as a failure.
        this.sendEvents.removeAll(this.errorEvents);
        SdkContext.getEventReporter().reportEvents(new LinkedList<AdTrackEvent>(this.sendEvents), 30000, null);
        if (this.errorEvents.isEmpty()) {
            return;
        }
        // A copy is used, so the per-code sets stay unchanged while reported events are crossed
        // off.
        final HashSet remaining = new HashSet(this.errorEvents);
        for (final Map.Entry<Integer, Set<AdTrackEvent>> entry : this.eventsByErrorCode.entrySet()) {
            final Set<AdTrackEvent> set = entry.getValue();
            // Sets can be left empty after recordEventsByCode moves their events to a group-wide
            // code.
            if (set.isEmpty()) {
                continue;
            }
            SdkContext.getEventReporter().reportEvents(new LinkedList<AdTrackEvent>(set), (int)entry.getKey(), null);
            for (final AdTrackEvent event : set) {
                remaining.remove(event);
            }
        }
        // Every failed event already had a code, so no 30004 report is sent.
        if (remaining.isEmpty()) {
            return;
        }
        // events that failed without a specific error code
        SdkContext.getEventReporter().reportEvents(new LinkedList<AdTrackEvent>(remaining), 30004, null);
    }
    
    private void initUnifyParams() {
        if (this.events.isEmpty()) {
            ChipClickListener.info("NewStreamNoCacheEventSendTask", "initUnifyParams eventList is empty");
            return;
        }
        // Only the first event is read; its app id and collect URL are used for the headers and
        // the target of the whole request.
        final EventReportContext reportContext = this.events.get(0).getReportContext();
        this.appId = reportContext.getAppId();
        this.collectUrl = reportContext.getCollectUrl();
        // sendType is assigned inline and its type name becomes the type field of every event JSON
        // in fillEventBody.
        this.eventType = EventUtils.getTypeName(this.sendType = this.events.get(0).getType());
    }
    
    private void saveEventsToStore() {
        if (this.isStatSend) {
            AttendeeSpHelper.getInstance().saveTasks(this.defaultRequestTasks);
        }
        else {
            AttendeeSpHelper.getInstance().saveEvents(this.defaultRequestEvents);
        }
    }
    
    /**
     * Reads requestId, configVersion and groupNum, so it must run after run has set them.
     */
    private Map<String, String> buildHeaders() {
        final HashMap headers = new HashMap();
        headers.put("App-Id", this.appId);
        headers.put("App-Ver", BackgroundExecutor.getAppVersion());
        headers.put("Sdk-Name", "hianalytics");
        headers.put("Sdk-Ver", "1.0.6.301");
        headers.put("Device-Type", Build.MODEL);
        // The isEncrypt header is sent only when encryption is disabled; otherwise it is left out.
        if (SystemUtils.isEncryptDisabled()) {
            headers.put("isEncrypt", "false");
        }
        headers.put("Request-Id", this.requestId);
        headers.put("Data-Ver", "1");
        headers.put("Pkg-Name", BackgroundExecutor.getPackageName());
        headers.put("Config-Ver", "" + this.configVersion);
        headers.put("Device-Group", String.valueOf(this.groupNum));
        ChipClickListener.info("NewStreamNoCacheEventSendTask", () -> describeHeaderMap(headers));
        return headers;
    }
    
    // groups events by report context, then by process name, then by request id
    private Map<EventReportContext, Map<String, Map<String, List<AdTrackEvent>>>> groupEvents() {
        // Events e1(A,p,no id), e2(A,p,"r1") and e3(A,p,no id) give
        // {A:{p:{requestIdMapDefault:[e1,e3], r1:[e2]}}}, and batch order is kept inside each
        // list.
        final HashMap<EventReportContext, Map<String, Map<String, List<AdTrackEvent>>>> hashMap = new HashMap<EventReportContext, Map<String, Map<String, List<AdTrackEvent>>>>();
        for (int size = this.events.size(), i = 0; i < size; ++i) {
            final AdTrackEvent adTrackEvent = this.events.get(i);
            final EventReportContext reportContext = adTrackEvent.getReportContext();
            String requestKey = adTrackEvent.getRequestId();
            // Events with a null or empty request id share this key; fillEventBody later gives
            // their group one generated id.
            if (requestKey == null || requestKey.isEmpty()) {
                requestKey = "requestIdMapDefault";
            }
            List<AdTrackEvent> eventList;
            Map<String, List<AdTrackEvent>> requestMap;
            Map<String, Map<String, List<AdTrackEvent>>> processMap = hashMap.get(reportContext);
            // The context objects are hash keys here, so grouping depends on how
            // EventReportContext defines equals and hashCode.
            final String processName = reportContext.getMeta().processInfo.name;
            if (processMap == null) {
                processMap = new HashMap<String, Map<String, List<AdTrackEvent>>>();
                hashMap.put(reportContext, processMap);
                requestMap = null;
            }
            else {
                requestMap = processMap.get(processName);
            }
            if (requestMap == null) {
                requestMap = new HashMap<String, List<AdTrackEvent>>();
                processMap.put(processName, requestMap);
                eventList = null;
            }
            else {
                eventList = requestMap.get(requestKey);
            }
            if (eventList == null) {
                eventList = new LinkedList<AdTrackEvent>();
                requestMap.put(requestKey, eventList);
            }
            eventList.add(adTrackEvent);
        }
        return hashMap;
    }
    
    /**
     * Adds the events to the set for code. With removeFromOthers, it also removes them from every
     * other code's set, so a group-wide failure replaces earlier per-event codes. An event
     * recorded as 34000 during building and then hit by a zip failure ends up only under 34003.
     */
    private void recordEventsByCode(final int code, final List<AdTrackEvent> list, final boolean removeFromOthers) {
        // An empty list changes nothing and does not create an empty set for the code.
        if (list.isEmpty()) {
            return;
        }
        Set<AdTrackEvent> set;
        if ((set = this.eventsByErrorCode.get(code)) == null) {
            set = new HashSet<AdTrackEvent>();
            this.eventsByErrorCode.put(code, set);
        }
        set.addAll(list);
        if (!removeFromOthers) {
            return;
        }
        for (final Map.Entry<Integer, Set<AdTrackEvent>> entry : this.eventsByErrorCode.entrySet()) {
            // The Integer key is unboxed here, so keys are compared by value.
            if (entry.getKey() == code) {
                continue;
            }
            final Set<AdTrackEvent> otherSet = entry.getValue();
            final Iterator<AdTrackEvent> iterator = list.iterator();
            while (iterator.hasNext()) {
                otherSet.remove(iterator.next());
            }
        }
    }
    
    /**
     * Turns one group into a header plus an encrypted body and puts the body into the template
     * under event. It needs header and events_common objects in the template, or getJSONObject
     * throws a JSONException to run. Events that fail on their own are skipped and recorded. Zip
     * or encryption failure records a group code and throws, so run treats the whole group as
     * failed.
     */
    private void fillEventBody(final JSONObject jsonObject, final EventReportContext reportContext, final String processName, final String requestKey, final List<AdTrackEvent> list) throws JSONException {
        String groupRequestId = requestKey;
        final JSONObject header = jsonObject.getJSONObject("header");
        final JSONObject eventsCommon = jsonObject.getJSONObject("events_common");
        // events_common moves from the top level into the inner body, which is compressed and
        // encrypted; only the header stays readable.
        jsonObject.remove("events_common");
        final EventMeta meta = reportContext.getMeta();
        // Prefix is a dashless UUID, reportType, meta app id, meta process and group size, joined
        // by dashes, such as <uuid>-9-<appId>-<process>-3.
        final String requestIdPrefix = UUID.randomUUID().toString().replace("-", "") + "-" + this.reportType + "-" + meta.appId + "-" + meta.process + "-" + list.size();
        this.appIdSet.add(meta.appId);
        // A group without its own id first gets the prefix plus -2; it is changed to -1 below when
        // no stored request pair is found.
        if ("requestIdMapDefault".equals(requestKey)) {
            groupRequestId = androidx.concurrent.futures.a_2.c(requestIdPrefix, "-2");
        }
        // A stored pair for this app and id selects protocol version 2 with the pair's second
        // value as deviceinfo_hash. Otherwise a new crypto pair selects version 1 and sends its
        // second value under chifer. Either way the pair's first value is the encryption key.
        final Pair requestPair = AttendeeSpHelper.getCryptoInstance().findRequestPair(this.appId, groupRequestId);
        String cryptoKey;
        if (requestPair != null) {
            cryptoKey = (String)requestPair.first;
            header.put("protocol_version", (Object)"2");
            header.put("deviceinfo_hash", requestPair.second);
        }
        else {
            final Pair cryptoPair = AttendeeSpHelper.getCryptoInstance().createCryptoPair();
            cryptoKey = (String)cryptoPair.first;
            if ("requestIdMapDefault".equals(requestKey)) {
                groupRequestId = androidx.concurrent.futures.a_2.c(requestIdPrefix, "-1");
            }
            header.put("protocol_version", (Object)"1");
            header.put("chifer", cryptoPair.second);
        }
        if (this.isStatSend) {
            header.put("appid", this.appId);
            header.put("servicetag", (Object)"hianalytics_sdk_tag");
        }
        // Recorded for the logs whether or not the group later builds.
        this.requestIdList.add(groupRequestId);
        header.put("requestid", groupRequestId);
        // A stored timestamp pair for the events_common uuid adds timestamp and hmac to the
        // header; without one both fields are left out.
        final String uuid = eventsCommon.optString("uuid", "");
        final Pair timestampPair = AttendeeSpHelper.getCryptoInstance().findTimestampPair(this.appId, uuid);
        if (timestampPair != null) {
            header.put("timestamp", String.valueOf(timestampPair.first));
            header.put("hmac", timestampPair.second);
        }
        eventsCommon.put("processName", processName);
        final JSONObject body = new JSONObject();
        body.put("events_common", eventsCommon);
        final JSONArray jsonArray = new JSONArray();
        final Iterator<AdTrackEvent> iterator = list.iterator();
        while (iterator.hasNext()) {
            final AdTrackEvent event = iterator.next();
            // Added before the event is built, so a default-key event is saved with its generated
            // id even if it fails below.
            if ("requestIdMapDefault".equals(requestKey)) {
                this.defaultRequestEvents.add(event);
            }
            // The event's id is set to the group id before building, even for events that then
            // fail.
            event.setRequestId(groupRequestId);
            final JSONObject eventJson = new JSONObject();
            List<AdTrackEvent> failedEvents;
            int code;
            // Any step that fails breaks out of this block to the shared recording below with its
            // own code: 34002 for the basic fields, 34000 for unparsable properties, 34001 for
            // putting them. The success path continues to the next event and never reaches the
            // recording.
            buildEvent: {
                try {
                    eventJson.put("type", this.eventType);
                    eventJson.put("eventtime", String.valueOf(event.getEventTime()));
                    eventJson.put("eventtimezone", (Object)event.getEventTimeZone());
                    eventJson.put("event", (Object)event.getEventId());
                    eventJson.put("event_session_name", (Object)event.getSessionName());
                    eventJson.put("first_session_event", (Object)event.getFirstSessionEvent());
                }
                catch (Throwable t) {
                    ChipClickListener.error("NewStreamNoCacheEventSendTask", () -> describeJsonPutError(event, t));
                    failedEvents = Collections.singletonList(event);
                    code = 34002;
                    break buildEvent;
                }
                final JSONObject properties;
                try {
                    properties = new JSONObject(event.getProperties());
                }
                catch (Throwable t2) {
                    ChipClickListener.error("NewStreamNoCacheEventSendTask", () -> describeContentJsonError(event, t2));
                    failedEvents = Collections.singletonList(event);
                    code = 34000;
                    break buildEvent;
                }
                try {
                    eventJson.put("properties", properties);
                    jsonArray.put(eventJson);
                    continue;
                }
                catch (Throwable t3) {
                    ChipClickListener.error("NewStreamNoCacheEventSendTask", () -> describeFillBodyError(event, t3));
                    failedEvents = Collections.singletonList(event);
                    code = 34001;
                }
            }
            // Per-event failures do not remove the event from other code sets; a later group-wide
            // code with removeFromOthers does.
            this.recordEventsByCode(code, failedEvents, false);
            this.errorEvents.add(event);
        }
        // With every event failed on its own, the group throws without a group code, and each
        // event keeps its per-event code.
        if (jsonArray.length() <= 0) {
            throw new JSONException("eventData empty");
        }
        if (this.isStatSend && this.relatedTasks != null && "requestIdMapDefault".equals(requestKey)) {
            for (final BaseStatRecord baseStatRecord : this.relatedTasks) {
                if ("requestIdMapDefault".equals(baseStatRecord.getRequestId())) {
                    baseStatRecord.setRequestId(groupRequestId);
                    this.defaultRequestTasks.add(baseStatRecord);
                }
            }
        }
        body.put("events", jsonArray);
        byte[] zipped;
        try {
            zipped = ZipUtils.compress(body.toString().getBytes(CharsetConstants.CHARSET));
        }
        catch (Throwable t4) {
            ChipClickListener.error("NewStreamNoCacheEventSendTask", () -> describeZipError(t4));
            zipped = null;
        }
        // A zip that throws leaves zipped null; null and empty output both fail the whole group
        // under 34003.
        if (zipped == null || zipped.length == 0) {
            this.recordEventsByCode(34003, list, true);
            throw new JSONException("eventData zipFail");
        }
        String encrypted = null;
        // An encryption exception is only logged; the empty check below then fails the group.
        try {
            encrypted = AttendeeSpHelper.getCryptoInstance().encrypt(zipped, cryptoKey);
        }
        catch (Throwable t5) {
            ChipClickListener.error("NewStreamNoCacheEventSendTask", () -> describeEncryptError(t5));
        }
        if (TextUtils.isEmpty(encrypted)) {
            // The code comes from the id's last character: a default group with a stored pair ends
            // in -2 and gets 34005, one with a new pair ends in -1 and gets 34004. A group's own
            // id that ends in 2 also gets 34005.
            this.recordEventsByCode(groupRequestId.endsWith("2") ? 34005 : 34004, list, true);
            throw new JSONException("eventData null");
        }
        // The encrypted string replaces the plain body under event; the caller adds this object to
        // the data array only when no exception was thrown.
        jsonObject.put("event", encrypted);
    }
    
    /**
     * Applies server feedback after a send: the response code goes to the monitor, and a data
     * object with a configVersion field is offered to the cloud config.
     */
    private void handleResponse(final DiscardPactListener response) {
        // Failure paths pass null, so nothing is reported to the monitor for them.
        if (response == null) {
            return;
        }
        SdkContext.getResponseMonitor().onResponseCode(response.code);
        if (TextUtils.isEmpty((CharSequence)response.content)) {
            return;
        }
        final String content = response.content;
        ChipClickListener.info("NewStreamNoCacheEventSendTask", () -> describeResponseContentError(content));
        try {
            final JSONObject optJSONObject = new JSONObject(content).optJSONObject("data");
            // The same info log covers a missing data object and a data object without
            // configVersion.
            if (optJSONObject != null && !optJSONObject.isNull("configVersion")) {
                // Only a config that update accepts is stored, broadcast and reloaded; the report
                // setting is then read again so this task's logs show the new value.
                if (SdkContext.getCloudConfig().update(optJSONObject.toString())) {
                    PrivacyTitleSpan.put("analyticsCloudConfigInfo", (Object)optJSONObject.toString());
                    final Intent intent = new Intent();
                    intent.setAction("com.hihonor.hianalytics.config.action.DATA_CHANGED");
                    // The broadcast is limited to the app's own package.
                    intent.setPackage(BackgroundExecutor.getPackageName());
                    com.hihonor.hianalytics.receiver.BroadcastHelper.sendBroadcast(SystemUtils.getApp(), intent);
                    SdkContext.getCloudConfig().reload();
                    this.autoEventReport = SdkContext.getReportSettings().isAutoEventReport();
                }
                return;
            }
            ChipClickListener.info("NewStreamNoCacheEventSendTask", "checkResponseData \uff0cdataObject is null");
        }
        catch (Exception t) {
            // Parse errors are only logged, so onSendResult finishes its remaining steps.
            ChipClickListener.warn("NewStreamNoCacheEventSendTask", () -> describeResponseCheckError(t));
        }
    }
    
    /**
     * Closes the tracker state opened in run, reports per-event results only on success, then
     * calls the listener with the first event's id, or null if there is none.
     */
    private void notifyListener(final boolean success) {
        SendStateTracker.finish();
        SendStateTracker.end();
        if (success) {
            this.reportEventResults();
        }
        if (this.listener != null) {
            final List<AdTrackEvent> events = this.events;
            String eventName = null;
            if (events != null && !this.events.isEmpty()) {
                eventName = this.events.get(0).getEventId();
            }
            final HiAnalyticsListener listener = this.listener;
            if (success) {
                listener.onSuccess(eventName);
            }
            else {
                // Failures all reach the listener with code 5, whatever the cause.
                listener.onFailure(5, eventName);
            }
        }
    }
    
    /**
     * Handles the outcome only for non-stat sends with reportType 9; any other case logs and
     * returns without notifying, recording or applying the response.
     */
    private void onSendResult(final boolean success, final DiscardPactListener response) {
        if (this.isStatSend) {
            ChipClickListener.error("NewStreamNoCacheEventSendTask", "doSendResult error ,isStatSend");
            return;
        }
        if (this.reportType != 9) {
            ChipClickListener.error("NewStreamNoCacheEventSendTask", "doSendResult error ,reportType=" + this.reportType);
            return;
        }
        // Runs first: on success reportEventResults removes failed events from sendEvents, so
        // recordResult below gets only the events that went through.
        this.notifyListener(success);
        // The response may be null here, as it is for every failure that occurs before sending.
        AttendeeSpHelper.getRequestInstance().recordResult(this.appId, this.sendEvents, response);
        this.handleResponse(response);
    }
}
