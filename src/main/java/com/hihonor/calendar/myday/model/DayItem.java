/*
 * Base class for day-view list items. The constructor calls initType, so each subclass sets its
 * view type before any other setup runs.
 */
package com.hihonor.calendar.myday.model;

import com.hihonor.calendar.common.utils.CalendarTime;

public abstract class DayItem {
    public long itemId;
    protected int viewType;
    /**
     * Stays -1 until a subclass calls setJulianDay, which works out the day using the offset of a
     * CalendarTime made for GMT.
     */
    protected long julianDay = -1;

    DayItem(){
        this.initType();
    }
    abstract void initType();

    public final int getViewType(){
        return viewType;
    }
    public final long getJulianDay(){
        return julianDay;
    }
    public void setId(long id) {
        itemId = id;
    }
    protected void setJulianDay(long millis){
        CalendarTime time=new CalendarTime("GMT");
        julianDay=CalendarTime.toJulianDay(millis,time.getGmtOffset());
    }
}
