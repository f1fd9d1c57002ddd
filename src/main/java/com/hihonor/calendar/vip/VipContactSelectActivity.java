package com.hihonor.calendar.vip;

import com.hihonor.calendar.vip.select.VipSelectActivity;

/** The VIP contact picker ({@link VipSelectActivity}) as the VIP attendees screen opens it. */
public class VipContactSelectActivity extends VipSelectActivity {
}
