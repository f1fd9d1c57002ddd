/*
 * Gathers device and app attributes into numbered fields and renders them as one pipe-separated
 * string. Most fields are set at construction from Build, Locale and DataBus statics. The
 * constructor fills in the device id, the screen size and the network type. toString then mixes
 * these fields with fixed literals and with DataBus values read at call time.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.fileutil.c_2;
import app.fileutil.d_2;

import com.calrorix.android.contacts.common.DataBus;
import com.calrorix.android.contacts.common.util.SysInfoUtil;

import java.util.Locale;

import app.report2.NetworkUtils;

public final class DeviceInfo2 {
	/**
	 * Copied from DataBus when the object is built, so later changes to DataBus.DID do not reach
	 * this field.
	 */
	public String p2 = DataBus.DID;
	public String p3 = DataBus.APP_VERSION;
	public int p4 = Build.VERSION.SDK_INT;
	public String p5 = Build.MODEL;
	public String p6 = Build.MANUFACTURER;
	public String p7 = "";
	public int p8 = DataBus.CID;
	public int p10;
	public String p11;
	public String p13 = "";
	public String p17;
	public String p18 = Locale.getDefault().getCountry().toUpperCase();
	public String p19 = Locale.getDefault().getDisplayLanguage();
	public String p20 = Build.BRAND;
	public String p21 = Build.ID;

	public static DeviceInfo2 instance = null;

	public DeviceInfo2(Context context) {
		// With a null context the object keeps only its field initialisers: p11 stays null and p10
		// stays 0.
		if (context == null) {
			return;
		}

		if (TextUtils.isEmpty(p2)) {
			// Computes the id once and stores it back into the shared DataBus.DID, so later
			// instances reuse it.
			if (TextUtils.isEmpty(DataBus.DID)) {
				DataBus.DID = SysInfoUtil.getDeviceId(context, true);
			}
			p2 = DataBus.DID;
		}

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Height comes first, for example "2400x1080" on a 1080-wide, 2400-tall portrait screen.
		p11 = new StringBuilder().append(dm.heightPixels).append("x").append(dm.widthPixels).toString();

		try {
			// A result of -1 is PackageManager.PERMISSION_DENIED, so p10 is set only when the
			// state permission is held, and any failure leaves it 0.
			boolean netPermGranted = context.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE") != -1;
			if (netPermGranted) {
				p10 = NetworkUtils.getNetworkType2(context);
			}
		} catch (Throwable t) {
			// Ignored
		}
	}

	/**
	 * Looks up the SDK class by reflection and returns its reported version, or "" whenever the
	 * class or the call fails.
	 */
	public static String getSdkVersion() {
		try {
			Class<?> hnIDClass;
			try {
				hnIDClass = Class.forName("com.calrorix.sdk.TedSdk");
			} catch (Exception e) {
				throw new d_2(e);
			}

			return (String) new c_2(hnIDClass).a("getVersion").a_6;
		} catch (Exception e) {
			return "";
		}
	}

	public String toString() {
		// The result reads like "p1=android|p2=<id>|...|p21=<build id>". p18 prefers
		// DataBus.sCountryIso over the locale country whenever that value is non-empty.
		return new StringBuilder()
				.append("p1=android")
				.append("|p2=").append(p2)
				.append("|p3=").append(p3)
				.append("|p4=").append(p4)
				.append("|p5=").append(p5)
				.append("|p6=").append(p6)
				.append("|p7=").append(p7)
				.append("|p8=").append(p8)
				.append("|p9=0.0:0.0")
				.append("|p10=0")
				.append("|p11=").append(p11)
				.append("|p12=null")
				.append("|p13=").append(p13)
				.append("|p16=").append(DataBus.USER_CITY_CODE)
				.append("|p17=").append(p17)
				.append("|p18=").append(TextUtils.isEmpty(DataBus.sCountryIso) ? p18 : DataBus.sCountryIso)
				.append("|p19=").append(p19)
				.append("|p20=").append(p20)
				.append("|p21=").append(p21)
				.toString();
	}
}
