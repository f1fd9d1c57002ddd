/*
 * Gathers build, process and device details plus the stack trace of an exception's cause into one
 * JSON string, and keeps the upload address in a static field. The constructor reads that address
 * from SettingsStore under the "error" key, so a reporter must be created before a sender reads
 * crashUrl. buildReport is static and does not use the reporter it receives. It reads the shared
 * application context and device id from ComManager and DataBus, and needs no context to produce
 * output.
 */
package crash.report;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import app.device.DeviceInfo2;
import app.fileutil.SharedPrefsCache;
import app.settings.SettingsStore;

import com.calrorix.android.contacts.common.ComManager;
import com.calrorix.android.contacts.common.DataBus;
import com.calrorix.android.contacts.common.util.AppUtil;
import com.calrorix.android.contacts.common.util.SysInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能说明 :  异常上报
 */
public final class CrashReporter {

	/**
	 * Upload address shared by all reporters; each constructor call rewrites it, and ReportSender
	 * posts to it.
	 */
	public static String crashUrl;


	public static CrashReporter instance;

	public CrashReporter() {
		// 加载配置
		Context context = ComManager.mAppctx;
		if (context != null) {
			SettingsStore store = new SettingsStore(context);
			CrashReporter.crashUrl = store.getString("error", "error");
		} 
		
		// Without a context the field keeps its previous value, so a null left from before becomes
		// an empty string here.
		if (TextUtils.isEmpty(CrashReporter.crashUrl)) {
			CrashReporter.crashUrl = "";
		}
	}
	
	public static String buildReport(CrashReporter reporter, Exception error){
		String sdk_version = "" + Build.VERSION.SDK_INT;
		String sw_version = Build.DISPLAY;
		String product = Build.PRODUCT; // 手机产品名
		String crash_time = "" + System.currentTimeMillis(); // 异常时间戳
		String phone_model = Build.MODEL; // 手机型号

		String process_id = "" + Process.myPid(); // 进程id

		// 异常原因
		String crash_reason = error.getMessage();

		// 异常日志
		String crash_log = null;
		
		// When this is empty and a context exists, SysInfoUtil supplies the id further down.
		String imei = DataBus.DID;
		String uuid = DeviceInfo2.getSdkVersion();
		try {
			// 获取异常日志
			Throwable cause = error.getCause();
			// Only the cause's trace is recorded, not the top exception's own; with no cause,
			// crash_log stays null.
			if (cause != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					PrintStream printStream = new PrintStream(baos);
					cause.printStackTrace(printStream);
				} finally {
					// Closing a ByteArrayOutputStream has no effect on its buffer, so toString
					// below still returns what was written.
					baos.close();
				}
				crash_log = baos.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String status = "0";
		String start_time = null; // app 启动时间戳
		String display = sw_version;
		String process_name = null; // 异常进程名
		// Without an application context, process_name and start_time stay null and imei keeps the
		// DataBus value.
		if (null != ComManager.mAppctx) {

			if (TextUtils.isEmpty(imei)) {
				imei = SysInfoUtil.getIMEI(ComManager.mAppctx);
			}
			// 获取进程名
			process_name = AppUtil.getCurProcessName(ComManager.mAppctx);

			// 获取app启动时间戳
			start_time = SharedPrefsCache.getInstance(ComManager.mAppctx).prefs.getString("app_start_time", "");
		}
		
		JSONObject json = new JSONObject(); // 错误日志信息

		try {
			

            json.put("imei", imei); // imei
            json.put("uuid", null); // uuid

            json.put("start_time", start_time);

            json.put("crash_time", crash_time);
            json.put("process_name", process_name);
            json.put("process_id", process_id);
            json.put("sw_version", sw_version);
            json.put("sdk_version", sdk_version);
            json.put("phone_model", phone_model);
            json.put("product", product);
            json.put("display", display);
            json.put("crash_reason", crash_reason);
            json.put("crash_log", crash_log);
            
            json.put("status", status);
            json.put("ts", uuid);
            
		} catch (JSONException e) {
			// A failed put keeps the keys added before it, and that partial object is still
			// returned as a string.
			e.printStackTrace();
		}
		return json.toString();
		
		
	}

}
