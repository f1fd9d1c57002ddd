/*
 * Holds a schedule-extraction reply deserialized by Gson and turns its text content into Schedule
 * objects. parseFullResponse maps the outer JSON onto NluOverseaResponse and Data. It then strips
 * markdown code fences from data.content and parses what remains as a JSON array of Schedule. The
 * result is stored in Data's parsedSchedules for NluOverseaProcesser to read. The fields are named
 * after the JSON keys so Gson can fill them by reflection.
 */
package com.hihonor.calendar.ocr.screenshot.nlu.oversea;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class NluOverseaResponse {
    public boolean success;

    /**
     * The caller compares this with 200; any other value is handed to onFailed as it is.
     */
    public int code;

    public Data data;

    public String requestId;

    public NluOverseaResponse() {
    }

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Parser {
        public static NluOverseaResponse parseFullResponse(String jsonData) {
            Gson gson = new Gson();
            NluOverseaResponse msg = gson.fromJson(jsonData, NluOverseaResponse.class);
            // When data is null, content parsing is skipped, and the caller then reports 10001
            // even for code 200.
            if (msg.data != null) {
                Data.setParsedSchedules(msg.data, parseContent(msg.data.content));
            }
            return msg;
        }

        /**
         * Only strings containing 下月 are changed. One month is added to today and the day of month
         * is set from all digits in the string joined together, so 下月15日 gives the 15th of next
         * month. Calendar is lenient, so a day past the month's end rolls into the following
         * month. A string with the marker but no digits throws NumberFormatException, and all
         * other strings return today as yyyy-MM-dd.
         */
        public static String parseRelativeTime(String dateStr) {
            Calendar calendar = Calendar.getInstance();

            if (dateStr.contains("下月")) {
                calendar.add(Calendar.MONTH, 1);
                int day = Integer.parseInt(dateStr.replaceAll("\\D+", ""));
                calendar.set(Calendar.DAY_OF_MONTH, day);
            }

            return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        }

        /**
         * The content arrives wrapped as ```json [...] ```; removing every fence and trimming
         * leaves the bare array. Content that is empty after stripping gives null from Gson.
         */
        private static List<Schedule> parseContent(String malformedJson) {
            String pureJson = malformedJson
                    .replace("```json", "")
                    .replace("```", "")
                    .trim();
            Gson gson = new Gson();
            return gson.fromJson(pureJson, new TypeToken<List<Schedule>>() {
            }.getType());
        }
    }

    public static class Data {
        public String content;

        /**
         * Set by setParsedSchedules from the decoded content; it is null when the content held no
         * array.
         */
        private List<Schedule> parsedSchedules;

        public int promptTokenCount;

        public int responseTokenCount;

        public String finishReason;

        public String requestId;

        public String modelName;

        public boolean isEnd;

        public String contentType;

        public String conversationId;

        public String cpRquestId;

        public List<Schedule> getParsedSchedules() {
            return parsedSchedules;
        }

        /**
         * Static and package-private, so only code in this package, here the Parser, replaces the
         * list.
         */
        static void setParsedSchedules(Data data, List<Schedule> schedules) {
            data.parsedSchedules = schedules;
        }
    }

    /**
     * One extracted event. Gson fills its fields by name from each array element, and the times
     * stay as the strings the service returned.
     */
    public static class Schedule {

        public Schedule() {
        }

        public String title;

        public String startTime;

        public String endTime;

        public String location;

        public String notice;

        public String repetitionPeriod;

        public String getEndTime() {
            return endTime;
        }

        public String getLocation() {
            return location;
        }

        public String getNotice() {
            return notice;
        }

        public String getRepetitionPeriod() {
            return repetitionPeriod;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getTitle() {
            return title;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setRepetitionPeriod(String repetitionPeriod) {
            this.repetitionPeriod = repetitionPeriod;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
