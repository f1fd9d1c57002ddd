/*
 * Builds two regular expressions once, at class load, by passing encoded strings and
 * DataBus.FILE_MASK to HolidayUtils.decrypt. The static getSeatInfos then uses them to split
 * ticket text into seat entries. The static block fills the patterns array in a fixed order, and
 * getSeatInfos depends on that order because it reads the capture groups differently for index 0
 * and index 1. Each result is a SeatInfo pair of seat number and seat type. TrainInfo is a
 * separate mutable holder for one train leg, with a readable toString.
 */
package app.bill;

import android.text.TextUtils;

import calendar.holiday.HolidayUtils;

import com.calrorix.android.contacts.common.DataBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TicketParser extends TicketData {
    public static Pattern patternNT;
    public static Pattern patternTN;
    /**
     * Snapshot of the two patterns taken in the static block; reassigning patternTN or patternNT
     * afterwards does not change this array, and getSeatInfos reads only the array.
     */
    public static Pattern[] patterns;
    public static final String ENCODE_REG_NT = "98b5b2086c4c6018a9b2cd80f4ca0fc1ecd6ef87f29b4178762182ad6bcd167092e86bdac170a9574d30c1974a90d8d37918a5691c14cc05b27f184b7d2313c24b47d9c8d156b384c25242d5f39a21b779b3cdc82af9ab8eb87a41de068c4a2499efc1ee5ce8b177437455d068c976982fa15a852cc5d3a43c7fdda5cfc74b29099b64025ed92f46e37438a7689af7b4abff7e7623ef222c1907c5186f8d8b27f717e8086f60497e347f7084004b45b62af2141fc89501f43764b084f7f4e29550c5c147dbc8085d5f418e3f069083b84a5bb9fc39334e0a583d7fed546d5f47e64909cf873e090d8da72a75a8893ede970c6e00c048f131e7f7adbe1d4115f43d85074a6dc2446529841ee8029738bc9e34ee7817075e20247d3f555d019d5e8acebb7d74220f64";
    public static final String ENCODE_REG_TN = "f8678c4ca5ad8c7da594d941522aeb51ea9a9950fd733077a4b7cbc70c832b2273b9c5bd0b7036dd10d4235f76475ecdb785c177d4697f26fb6aabc9a537910084c1267bafcb724ad78e4d685f00e6f4a7d49393b71d3384db2a0ed73865c0d36c2c3186f7a17265931e651e41a549bf9092456de0b18ca77c3cc8d19e4311d3598b348edec6b54372debd95a6b6a068a35bc55432a744decd5e296f0c40319d653eb9a67a56a24935d583da08a862ad65b7b096189f1e2fc183c796cd9a075bd8ed1134064f7189ee2c8991942f7eab0a2be5b4e8010bc55ecde9d2da0bcc547951a77911460369c7a10b2003dc96582e292d45bfd3e0a6303c95d96e53ff39";

    static {
        // Both patterns compile when the class is first initialized; if a decoded string is not
        // valid regex syntax, Pattern.compile throws, class initialization fails and every later
        // use of TicketParser fails with it.
        patternTN = Pattern.compile(HolidayUtils.decrypt(ENCODE_REG_TN, DataBus.FILE_MASK));
        patternNT = Pattern.compile(HolidayUtils.decrypt(ENCODE_REG_NT, DataBus.FILE_MASK));
        // Index 0 must be patternTN and index 1 patternNT, because getSeatInfos tries index 0
        // first and maps capture groups by index.
        patterns = new Pattern[]{patternTN, patternNT};
    }

    public TicketField getPNR() {
        return null;
    }

    public TicketField getIRCTC_SC() {
        return null;
    }

    public TicketField getTicketStatus() {
        return null;
    }

    public TicketField getFare() {
        return null;
    }

    public TicketField getRider() {
        return null;
    }

    public TicketField getPlateFormNo() {
        return null;
    }

    public TicketField getWaitingAddress() {
        return null;
    }

    public TicketField getElecPolicyNum() {
        return null;
    }

    public TicketField getTicketVoucher() {
        return null;
    }

    public TicketField getBookTicketPhoneNum() {
        return null;
    }

    public TicketField getPG_Charges() {
        return null;
    }

    public TicketField getCoachClass() {
        return null;
    }

    public TicketField getEntrance() {
        return null;
    }

    public TicketField getBoardingTime() {
        return null;
    }

    public List<SeatInfo> getSeatInfos() {
        return null;
    }

    public TicketField getDelayedRoute() {
        return null;
    }

    public TicketField getPRR() {
        return null;
    }

    public TicketField getTotal() {
        return null;
    }

    public TicketField getArriveTime() {
        return null;
    }

    public TicketField getSeatNumber() {
        return null;
    }

    public TicketField getExpectedDepartureTime() {
        return null;
    }

    public TicketField getTicketCheck() {
        return null;
    }

    public TicketField getTicketTime() {
        return null;
    }

    public TicketField getServiceTel() {
        return null;
    }

    public TicketField getGatePassNo() {
        return null;
    }

    public TicketField getTicketDetail() {
        return null;
    }

    public TicketField getAccountingDate() {
        return null;
    }

    public TicketField getAmount() {
        return null;
    }

    public TicketField getPaymentOrderId() {
        return null;
    }

    public TicketField getDeliveredAddress() {
        return null;
    }

    public TicketField getTicketIssueTime() {
        return null;
    }

    public TicketField getCount() {
        return null;
    }

    public TicketField getResultNotifyTime() {
        return null;
    }

    public TicketField getPayTime() {
        return null;
    }

    public TicketField getBuyer() {
        return null;
    }

    public TicketField getRefundStatus() {
        return null;
    }

    public TicketField getRefundAmount() {
        return null;
    }

    public TicketField getEndPlace() {
        return null;
    }

    public TicketField getDeductions() {
        return null;
    }

    public TicketField getDepartureTime() {
        return null;
    }

    public TicketField getStartPlace() {
        return null;
    }

    public TicketField getTrainNumber() {
        return null;
    }

    public TicketField getTrainName() {
        return null;
    }

    public TicketField getOrderNumber() {
        return null;
    }

    public TicketField getTicketOffice() {
        return null;
    }

    public Map<String, String> dealWithMultiTrainPassengers() {
        return null;
    }

    public List<TrainInfo> prepareTrainInfoList() {
        return null;
    }

    public TrainInfo obtainTravelInfo(String[] values, Map<String, String> map) {
        return null;
    }

    public TicketField getTripCode() {
        return null;
    }

    public TicketField getReFund() {
        return null;
    }

    public TicketField getReminder() {
        return null;
    }

    public TicketField getExpress() {
        return null;
    }

    public TicketField getDitch() {
        return null;
    }

    public TicketField getList() {
        return null;
    }

    public TicketField getPaytm_SC() {
        return null;
    }

    public TicketField getReferenceNo() {
        return null;
    }

    public TicketField getBackTrackingOrderId() {
        return null;
    }

    public TicketField getBackTrackingTicketNum() {
        return null;
    }

    public TicketField getBackTrackingTicketCode() {
        return null;
    }

    public TicketField getBackTrackingPassager() {
        return null;
    }

    public TicketField getBackTrackingTrainNum() {
        return null;
    }

    public TicketField getBackTrackingDepartureTime() {
        return null;
    }

    public TicketField getBackTrackingDepartureAddress() {
        return null;
    }

    public TicketField getBackTrackingArrivalTime() {
        return null;
    }

    public TicketField getBackTrackingArrivalAddress() {
        return null;
    }

    public TicketField getBackTrackingSeat() {
        return null;
    }

    public TicketField getChangeUser() {
        return null;
    }

    public TicketField getSeatNO() {
        return null;
    }

    public TicketField getDueTo() {
        return null;
    }

    public TicketField getPassengerEmailId() {
        return null;
    }

    public TicketField getOrderStatus() {
        return null;
    }

    /**
     * All fields are public and stay null, or 0 for timeStamp, until a caller assigns them.
     */
    public static final class TrainInfo {
        public String arriveTime;
        public String departureTime;
        public String date;
        public String entrance;
        public String endPlace;
        public String passenger;
        public String seatNumber;
        public String startPlace;
        public String ticketCount;
        public String trainNumber;
        public long timeStamp;
        public String trainOrder;

        public TrainInfo() {}

        /**
         * The int argument is ignored, so this builds the same empty object as the no-argument
         * constructor.
         */
        public TrainInfo(int unused) {}

        @Override
        public final String toString() {
            // Each string field is wrapped in single quotes, so a null field prints as 'null' in
            // quotes, while timeStamp is printed bare.
            return "TrainInfo{trainNumber='" + this.trainNumber + '\'' + ", trainOrder='" + this.trainOrder + '\'' + ", departureTime='" + this.departureTime + '\'' + ", arriveTime='" + this.arriveTime + '\'' + ", seatNumber='" + this.seatNumber + '\'' + ", startPlace='" + this.startPlace + '\'' + ", endPlace='" + this.endPlace + '\'' + ", passenger='" + this.passenger + '\'' + ", entrance='" + this.entrance + '\'' + ", ticketCount='" + this.ticketCount + '\'' + ", date='" + this.date + '\'' + ", timeStamp=" + this.timeStamp + '}';
        }
    }

    /**
     * Either field may be null; the fallback entry built when no pattern matches has a null seatNo
     * and the whole input as seatType.
     */
    public static final class SeatInfo {
        public String seatNo;
        public String seatType;

        public SeatInfo(String seatNo, String seatType) {
            this.seatNo = seatNo;
            this.seatType = seatType;
        }

        @Override
        public final String toString() {
            return "seatNo:" + this.seatNo + ",seatType:" + this.seatType;
        }

    }

    // Tries the patterns in order; the first one that matches decides the result.
    // If none matches, the whole text is returned as the seat type.
    public static List<SeatInfo> getSeatInfos(String input) {
        List<SeatInfo> list = new ArrayList<>();
        boolean found;
        for (int i = 0; i < patterns.length; i++) {
            // found and lastGroup2 are reset for each pattern, so a carried value never leaks from
            // one pattern's matches into the next pattern's entries.
            found = false;
            String lastGroup2 = null;
            // A null input throws here, because Pattern.matcher does not accept null input.
            Matcher matcher = patterns[i].matcher(input);
            // find() scans left to right, so entries are added in the order their matches appear
            // in the input.
            while (matcher.find()) {
                if (!found) {
                    found = true;
                }
                // groupCount depends on the pattern, not on the match, so a pattern without
                // exactly three groups still sets found but adds nothing, and the method then
                // returns an empty list.
                if (matcher.groupCount() == 3) {
                    String group1;
                    String group2;
                    String group3;
                    // The two patterns capture the same three parts in different orders, and this
                    // block normalizes them: afterwards group1 always becomes the seat type,
                    // group3 the seat number, and group2 the value carried forward in lastGroup2.
                    if (i == 0) {
                        group1 = matcher.group(1);
                        group2 = matcher.group(2);
                        group3 = matcher.group(3);
                    } else{
                        group2 = matcher.group(1);
                        group3 = matcher.group(2);
                        group1 = matcher.group(3);
                    }
                    // A match with an empty second part reuses the last non-empty one seen for
                    // this pattern. Example: matches yielding (type A, part P, number 1) and then
                    // (type B, empty part, number 2) both pass P to a_2.c, together with 1 and 2
                    // respectively.
                    if(!TextUtils.isEmpty(group2)){
                        lastGroup2 = group2;
                    }
                    // a_2.c runs only after some earlier or current match has supplied a non-empty
                    // second part, and only when the current match text is not just whitespace; a
                    // null number is turned into an empty string first so a_2.c never receives
                    // null from it.
                    if(!TextUtils.isEmpty(lastGroup2)&&!TextUtils.isEmpty(matcher.group(0).trim())) {
                        if (group3 == null) {
                            group3 = "";
                        }
                        group3 = androidx.concurrent.futures.a_2.c(lastGroup2, group3);
                    }
                    // An entry is kept when it has a seat number or a seat type; a match where
                    // both are empty adds nothing but has still set found, which stops later
                    // patterns from being tried.
                    if(!TextUtils.isEmpty(group3)||!TextUtils.isEmpty(group1)){
                        list.add(new SeatInfo(group3, group1));
                    }
                }
            }
            // The fallback entry is added only when the last pattern also finds nothing. With two
            // patterns, patternNT is tried only when patternTN has no match at all.
            if(found||i==patterns.length-1){
                if(!found){
                    list.add(new SeatInfo(null, input));
                }
                break;
            }
        }
        // Each call returns a new ArrayList, never null. It is empty only when some pattern
        // matched but none of its matches produced a seat number or seat type.
        return list;
    }

}
