package analytics.sms;

import app.bill.TicketData;

/**
 * One received SMS handed to the message parsers: its id, sender, body and receive time, and the
 * ticket card the parsing SDK recognised in it (null when none).
 */
public class SmsEntity {
    public long msgId;
    public String address;
    public String body;
    public long date;
    public TicketData cardBase;

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
