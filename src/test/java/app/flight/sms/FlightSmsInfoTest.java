package app.flight.sms;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.hihonor.calendar.message.flight.FlightNluBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Flights read from the recognized items of a flight SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightSmsInfoTest {

    @Test
    public void orderNumberItemGivesItsValueToTheFirstFlight() {
        JsonArray items = JsonParser.parseString("[{\"itemKey\":\"flightnum\",\"itemValue\":[\"CA1234\"]},"
                + "{\"itemKey\":\"airticket_order_number\",\"itemValue\":[\"E100\"]}]").getAsJsonArray();

        List<FlightSmsInfo> flights = FlightSmsInfo.parseFlightSubInfos("1", items, 0L);
        assertEquals(1, flights.size());
        assertEquals("CA1234", flights.get(0).getFlightNum());
        assertEquals("E100", flights.get(0).getAirTicketOrderNumber());

        // The message screen's parser reads the same items.
        List<FlightNluBean> beans = FlightNluBean.convertDataList("1", items, 0L);
        assertEquals(1, beans.size());
        assertEquals("E100", beans.get(0).getOrderNo());
    }
}
