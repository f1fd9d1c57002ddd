/*
 * Builds a hotel booking record from a parsed notification entity. The static parse method accepts
 * only four notice numbers and copies the notice number, notice name and the given fence time into
 * inherited fields. It then walks the key/value content list and stores each recognised key in its
 * own field, and the getters expose those values to the calendar helper.
 */
package hotel;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.message.base.BaseNluBean;
import com.hihonor.calendar.message.base.MessageStrEntity;

public final class HotelMessage extends BaseNluBean {
    /**
     * Every field is set to an empty string before the content loop, so a key absent from the
     * message reads back as empty rather than null, unless the message itself carries a null
     * value.
     */
    private String hotelName;
    private String roomType;
    private String hotelAddress;
    private String checkInDate;
    private String checkOutDate;
    private String checkInTime;
    private String checkOutTime;
    private String signArr;

    public static HotelMessage parse(MessageStrEntity msg, final long fenceTime) {
        // A null entity, a null content list and an empty one each yield null, which callers treat
        // as a parse failure.
        if (msg == null || msg.getContentArr() == null || msg.getContentArr().size() == 0) {
            CalendarLog.logWarnMessage("HotelSubHelper", "message is empty");
            return null;
        }
        String num = msg.getNoticeNo();
        if (!num.equals("06001")
                && !num.equals("06003")
                && !num.equals("06004")
                && !num.equals("06005")) {
            CalendarLog.logWarnMessage("HotelSubHelper", "unknown noticeNo");
            return null;
        }
        HotelMessage nluHotelMsg = new HotelMessage();
        nluHotelMsg.hotelName = "";
        nluHotelMsg.roomType = "";
        nluHotelMsg.hotelAddress = "";
        nluHotelMsg.checkInDate = "";
        nluHotelMsg.checkOutDate = "";
        nluHotelMsg.checkInTime = "";
        nluHotelMsg.checkOutTime = "";
        nluHotelMsg.signArr = "";
        nluHotelMsg.setNoticeNo(msg.getNoticeNo());
        nluHotelMsg.setNoticeName(msg.getNoticeName());
        nluHotelMsg.setMsgReceiveTimeStamp(fenceTime);
        // Keys are matched exactly. Unrecognised keys fall to the default branch, and when a key
        // repeats, the later entry overwrites the earlier one.
        for (MessageStrEntity.ContentBean content : msg.getContentArr()) {
            String key = content.getKey();
            switch (key) {
                case "hotel_address":
                    nluHotelMsg.hotelAddress = content.getValue();
                    break;
                case "check_in_time":
                    nluHotelMsg.checkInTime = content.getValue();
                    break;
                case "check_out_date":
                    nluHotelMsg.checkOutDate = content.getValue();
                    break;
                case "room_type":
                    nluHotelMsg.roomType = content.getValue();
                    break;
                case "check_out_time":
                    nluHotelMsg.checkOutTime = content.getValue();
                    break;
                case "hotel_name":
                    nluHotelMsg.hotelName = content.getValue();
                    break;
                case "check_in_date":
                    nluHotelMsg.checkInDate = content.getValue();
                    break;
                // The sign is the only value passed through formatSign rather than stored as
                // received.
                case "sign_arr":
                    nluHotelMsg.signArr = formatSign(content.getValue());
                    break;
                default:
                    break;
            }
        }
        return nluHotelMsg;
    }

    public final String getHotelAddress() {
        return hotelAddress;
    }

    public final String getCheckOutDate() {
        return checkOutDate;
    }

    public final String getCheckOutTime() {
        return checkOutTime;
    }

    public final String getHotelName() {
        return hotelName;
    }

    public final String getRoomType() {
        return roomType;
    }

    public final String getSignArr() {
        return signArr;
    }

    public final String getCheckInDate() {
        return checkInDate;
    }

    public final String getCheckInTime() {
        return checkInTime;
    }
}
