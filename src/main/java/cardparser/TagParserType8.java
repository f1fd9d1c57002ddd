package cardparser;

import app.bill.TicketData;

/**
 * Card of type 8 of the ticket type byte (see NetworkUtils.createTypeHandler); its fields are the
 * plain data entries of TicketData.
 */
public class TagParserType8 extends TicketData {
}
