/*
 * Declares the movie-ticket getters, each with a body that returns null, so a card type returns
 * null for every field it does not look up itself. CardMovieTicket overrides a subset of them.
 * Callers must treat null as an absent field.
 */
package app.bill;

public class MovieTicketInfo extends TicketData {

    public TicketField getMovieClass() {
        return null;
    }

    public TicketField getTicketNumber() {
        return null;
    }

    public TicketField getVenue() {
        return null;
    }

    public TicketField getAmout() {
        return null;
    }

    /**
     * The same name is declared separately in PlaneTicketInfo. TicketData declares neither, so a
     * plain TicketData reference must be cast to reach this method.
     */
    public TicketField getSeatNumber() {
        return null;
    }

    public TicketField getTime() {
        return null;
    }

    public TicketField getTransactsId() {
        return null;
    }

    public TicketField getTransactsTime() {
        return null;
    }

    public TicketField getKioskID() {
        return null;
    }

    public TicketField getQRCodeLink() {
        return null;
    }

    public TicketField getRefundAmount() {
        return null;
    }

    public TicketField getRefundAmountTime() {
        return null;
    }

    public TicketField getMovieName() {
        return null;
    }

    public TicketField getCouponNumber() {
        return null;
    }

    public TicketField getOrderId() {
        return null;
    }

    public TicketField getCinema() {
        return null;
    }

    public TicketField getCount() {
        return null;
    }

    public TicketField getHall() {
        return null;
    }

    public TicketField getCinemaAddrss() {
        return null;
    }

    public TicketField getTakeTicketADDRESS() {
        return null;
    }

    public TicketField getTakeTicketCode() {
        return null;
    }

    public TicketField getTakeTicket_Time() {
        return null;
    }

    public TicketField getDeadLine() {
        return null;
    }

    public TicketField getContent() {
        return null;
    }

    public TicketField getViewRemind() {
        return null;
    }

    public TicketField getPaymentConfirmed() {
        return null;
    }

    public TicketField getPaymentStatus() {
        return null;
    }

    public TicketField getTransactsDateAndTime() {
        return null;
    }

    public TicketField getCustomerName() {
        return null;
    }

    public TicketField getExtralInfo() {
        return null;
    }

    public TicketField getStatus() {
        return null;
    }

    /**
     * The key parameter is ignored here; CardMovieTicket uses it as a label to skip.
     */
    public TicketField getVerificationCode(String key) {
        return null;
    }
}
