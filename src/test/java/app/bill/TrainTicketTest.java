package app.bill;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Train-ticket cards of the SMS events: riders are grouped per train and the second leg is read
 * from its prefixed keys.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainTicketTest {

    @Test
    public void ridersTaggedWithATrainAreGroupedPerTrainAndUntaggedOnesJoinEveryGroup() {
        TrainTicket ticket = new TrainTicket();
        ticket.addData("乘车人", "甲(G12) 乙(D34) 丙");

        Map<String, String> riders = ticket.dealWithMultiTrainPassengers();

        assertEquals("甲(G12) 丙", riders.get("G12"));
        assertEquals("乙(D34) 丙", riders.get("D34"));
    }

    @Test
    public void secondLegIsReadFromTheKeysPrefixedWithItsLabel() {
        TrainTicket ticket = new TrainTicket();
        ticket.addData("车次", "G12");
        ticket.addData("出发地", "北京");
        ticket.addData("第二程车次", "D34");
        ticket.addData("第二程出发地", "天津");

        List<TicketParser.TrainInfo> legs = ticket.prepareTrainInfoList();

        assertEquals(2, legs.size());
        assertEquals("G12", legs.get(0).trainNumber);
        assertEquals("北京", legs.get(0).startPlace);
        assertEquals("D34", legs.get(1).trainNumber);
        assertEquals("天津", legs.get(1).startPlace);
    }

    @Test
    public void eachLegKeepsItsOwnDate() {
        TrainTicket ticket = new TrainTicket();
        ticket.addData("车次", "G12");
        ticket.addData("日期", "5月1日");
        ticket.addData("第二程车次", "D34");
        ticket.addData("第二程日期", "5月2日");

        List<TicketParser.TrainInfo> legs = ticket.prepareTrainInfoList();

        assertEquals("5月1日", legs.get(0).date);
        assertEquals("5月2日", legs.get(1).date);
    }

    @Test
    public void compactDateWithATimeWhoseDigitsRecurInTheDateGivesThatDateAndTime() {
        TrainTicket ticket = new TrainTicket();
        ticket.addData("出发时间", "20241012 1012");

        Calendar expected = Calendar.getInstance();
        expected.clear();
        expected.set(2024, Calendar.OCTOBER, 12, 10, 12);
        assertEquals(expected.getTimeInMillis(), ticket.getTimeStamp());
    }
}
