/*
 * Exposes the fields of a clinic appointment message (hospital, department, person booking, time,
 * location) by passing label constants to the inherited find lookup.
 */
package app.bill;

public class CardClinic extends TicketData {

    public static final String KEY_NAME = "医院名";
    public static final String[] KEY_LOCATION = {"医院地址", "就诊地址", "取号地点"};
    /**
     * Time accepts any of four labels, including visit date and number-pickup time.
     */
    public static final String[] KEY_TIME = { "就诊日期", "预约时间", "取号时间","就诊时间"};

    public static final String KEY_APPOINTMENT = "预约人";
    public static final String KEY_DEPARTMENTS = "预约科室";

    public TicketField getDepartments() {
        return find(KEY_DEPARTMENTS);
    }

    public TicketField getHospitaName(){
        return find(KEY_NAME);
    }

    public TicketField getAppointment() {
        return find(KEY_APPOINTMENT);
    }

    public TicketField getDate(){
        return find(KEY_TIME);
    }

    public TicketField getLocation(){
        return find(KEY_LOCATION);
    }
}
