/*
 * Declares the flight-ticket getters, each returning null here, together with PlaneInfo, a plain
 * holder for one flight's details. None of these getters reads data or fills a PlaneInfo. A
 * subclass must override the getters it can answer, and callers must handle null for every field,
 * including the list from preparePlaneInfoList.
 */
package app.bill;

import java.util.List;

public class PlaneTicketInfo extends TicketData {




    /**
     * Public mutable fields with no checks or copying; every string field starts as null and is
     * set directly by whoever builds the object.
     */
    public static final class PlaneInfo {


        public String startTime;
        public String endTime;
        public String startPlace;
        public String endPlace;
        public String flightNo;
        public String passenger;
        public String delay;
        public String shippingSpace;
        public String orderId;
        public String codeSharingFlight;
        public String journey;
        public String stoppingPlace;
        public String stoppingTime;
        public String ticketSerialNum;
        public String actualFlight;
        public String reservedSeat;
        public String checkInPlace;
        public String transferFlight;
        public String transferStation;
        public String totalMoney;
        public String airlines;
        public String endTerminal;
        public String seatNumber;
        public String boardingGate;
        public String currentStatus;
        /**
         * Starts at 0, unlike the -1 that TicketData.getTimeStamp returns when there is no time.
         */
        public long timeStamp;

        /**
         * Lists every field in declaration order. String values are quoted and an unset one prints
         * as 'null'; timeStamp prints unquoted.
         */
        @Override
        public String toString() {
            return "PlaneInfo{" +
                    "startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", startPlace='" + startPlace + '\'' +
                    ", endPlace='" + endPlace + '\'' +
                    ", flightNo='" + flightNo + '\'' +
                    ", passenger='" + passenger + '\'' +
                    ", delay='" + delay + '\'' +
                    ", shippingSpace='" + shippingSpace + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", codeSharingFlight='" + codeSharingFlight + '\'' +
                    ", journey='" + journey + '\'' +
                    ", stoppingPlace='" + stoppingPlace + '\'' +
                    ", stoppingTime='" + stoppingTime + '\'' +
                    ", ticketSerialNum='" + ticketSerialNum + '\'' +
                    ", actualFlight='" + actualFlight + '\'' +
                    ", reservedSeat='" + reservedSeat + '\'' +
                    ", checkInPlace='" + checkInPlace + '\'' +
                    ", transferFlight='" + transferFlight + '\'' +
                    ", transferStation='" + transferStation + '\'' +
                    ", totalMoney='" + totalMoney + '\'' +
                    ", airlines='" + airlines + '\'' +
                    ", endTerminal='" + endTerminal + '\'' +
                    ", seatNumber='" + seatNumber + '\'' +
                    ", boardingGate='" + boardingGate + '\'' +
                    ", currentStatus='" + currentStatus + '\'' +
                    ", timeStamp=" + timeStamp +
                    '}';
        }
    }

    /**
     * Returns null rather than an empty list, so a caller must check for null before iterating.
     */
    public List<PlaneInfo> preparePlaneInfoList() {
        return null;
    }

    /**
     * From here on, each getter returns null until a subclass overrides it.
     */
    public TicketField getFlightNo() {
        return null;
    }

    /**
     * Shares its name with MovieTicketInfo.getSeatNumber but is unrelated to it, because the two
     * classes have only TicketData in common and TicketData declares neither method.
     */
    public TicketField getSeatNumber() {
        return null;
    }

    public TicketField getStartTime() {
        return null;
    }

    public TicketField getBoardingTime() {
        return null;
    }

    public TicketField getStartAiport() {
        return null;
    }

    public TicketField getArriveAiport() {
        return null;
    }

    public TicketField getEndTime() {
        return null;
    }

    public TicketField getRefund() {
        return null;
    }

    public TicketField getTicketCount() {
        return null;
    }

    public TicketField getTicketStatus() {
        return null;
    }


    public TicketField getDepartCity() {
        return null;
    }


    public TicketField getArrivalCity() {
        return null;
    }

    public TicketField getClassTime() {
        return null;
    }

    public TicketField getAirLine() {
        return null;
    }


    public TicketField getTerminalNo() {
        return null;
    }

    public TicketField getGateNo() {
        return null;
    }

    /**
     * Like getSeatNumber, this is separate from the method of the same name in MovieTicketInfo.
     */
    public TicketField getTicketNumber() {
        return null;
    }

    public TicketField getPassenger() {
        return null;
    }

    public TicketField getStoppingTime() {
        return null;
    }

    public TicketField getPhone() {
        return null;
    }

    public TicketField getTripID() {
        return null;
    }

    public TicketField getUpgradeFee() {
        return null;
    }

    public TicketField getChangeFee() {
        return null;
    }

    public TicketField getRefundStatus() {
        return null;
    }

    public TicketField getRoute() {
        return null;
    }

    public TicketField getReminder() {
        return null;
    }

    public TicketField getTransitFlight() {
        return null;
    }

    public TicketField getTransitTakeOffTime() {
        return null;
    }

    public TicketField getTransitAddress() {
        return null;
    }

    public TicketField getViaAirport() {
        return null;
    }

    public TicketField getTaxsDues() {
        return null;
    }

    public TicketField getPNR() {
        return null;
    }

    public TicketField getReferenceNo() {
        return null;
    }

    public TicketField getAirLineOrderNum() {
        return null;
    }

    public TicketField getOriginalFlight() {
        return null;
    }

    public TicketField getOriginalGate() {
        return null;
    }

    public TicketField getOriginalShippingSpace() {
        return null;
    }

    public TicketField getOriginalTime() {
        return null;
    }

    public TicketField getOriginalTakeOffTime() {
       return null;
    }

    public TicketField getOriginalTakeOffAddress() {
        return null;
    }

    public TicketField getOriginalStoppingAddress() {
        return null;
    }

    public TicketField getOriginalArrivalTime() {
        return null;
    }

    public TicketField getOriginalArrivalAddress() {
        return null;
    }

    public TicketField getStartPlace() {
        return null;
    }

    public TicketField getEndPlace() {
        return null;
    }

    public TicketField getStartTerminal() {
        return null;
    }

    public TicketField getEndTerminal() {
        return null;
    }

    public TicketField getOriginalSecondFlight() {
        return null;
    }


    public TicketField getOriginalSecondTakeOffTime() {
        return null;
    }

    public TicketField getOriginalSecondTakeOffAdress() {
        return null;
    }

    public TicketField getOriginalSecondArrivalAddress() {
        return null;
    }

    public TicketField getInBoundingFlight() {
        return null;
    }

    public TicketField getInBoundingTakeOffTime() {
        return null;
    }

    public TicketField getAdjustReason() {
        return null;
    }

    public TicketField getDelay() {
        return null;
    }

    public TicketField getPassengerEmailID() {
        return null;
    }

    public TicketField getDOJ() {
        return null;
    }

    public TicketField getTotal() {
        return null;
    }

    public TicketField getUnitCost() {
        return null;
    }

    /**
     * Spelled differently from MovieTicketInfo.getAmout, and the two classes are separate, so
     * neither method overrides the other.
     */
    public TicketField getAmount() {
        return null;
    }

    public TicketField getDeductions() {
        return null;
    }

    public TicketField getPaymentAmount() {
        return null;
    }

    public TicketField getReservedSeat() {
        return null;
    }

    public TicketField getOrder() {
        return null;
    }

    public TicketField getOrderStatus() {
        return null;
    }

    public TicketField getKeyAirlines() {
        return null;
    }

    public TicketField getDisbursementChannel() {
        return null;
    }

    public TicketField getReturnFlight() {
        return null;
    }

    public TicketField getReturnStartPlace() {
        return null;
    }

    public TicketField getReturnTakeOffTime() {
        return null;
    }

    public TicketField getReturnArrivalTime() {
        return null;
    }

    public TicketField getReturnTransitFlight() {
        return null;
    }

    public TicketField getReturnTransitTakeOffTime() {
        return null;
    }

    public TicketField getReturnTransitPlace() {
        return null;
    }

    public TicketField getEBoarding() {
        return null;
    }

    public TicketField getCheckInOffice() {
        return null;
    }

    public TicketField getGate() {
        return null;
    }

    public TicketField getBaggageCarousel() {
        return null;
    }

    public TicketField getSharingFlight() {
        return null;
    }

    public TicketField getTheLatestTimeOfPay() {
        return null;
    }

    public TicketField getPreFlight() {
        return null;
    }

    public TicketField getDueTo() {
        return null;
    }

    public TicketField getShippingSpace() {
        return null;
    }

    public TicketField getReservedLatestTime() {
        return null;
    }

    public TicketField getLatestOutTicketTime() {
        return null;
    }

    public TicketField getCheckInCode() {
        return null;
    }

    public TicketField getBuyer() {
        return null;
    }

    public TicketField getRefundCreditDuration() {
        return null;
    }

    public TicketField getReturnTicketSerialNum() {
        return null;
    }

    public TicketField getScheduleTiming() {
        return null;
    }

    public TicketField getPreFlightStatus() {
        return null;
    }

    public TicketField getPreFlightCurrentStatus() {
        return null;
    }

    public TicketField getCurrentStatus() {
        return null;
    }

    public TicketField getPreFlightPredictArrivalTime() {
        return null;
    }

    public TicketField getReturnCheckInPlace() {
        return null;
    }

    public TicketField getPreFlightArrivalTime() {
        return null;
    }

    public TicketField getBeforeDepartureCloseHours() {
        return null;
    }

    public TicketField getBeforeDepartureOpenHours() {
        return null;
    }

    public TicketField getActualRide() {
        return null;
    }

    public TicketField getReturnArrivalPlace() {
        return null;
    }

    /**
     * Spelled differently from MovieTicketInfo.getExtralInfo, and the two classes are separate, so
     * neither method overrides the other.
     */
    public TicketField getExtraInfo() {
        return null;
    }

    public TicketField getSeatingArea() {
        return null;
    }

    public TicketField getEndorseReason() {
        return null;
    }

    public TicketField getBoardingGate() {
        return null;
    }

    public TicketField getBoardingNumber() {
        return null;
    }
}
