/*
 * Throttles crash uploads with one record in shared preferences holding a message hash, the time
 * it was first seen and a count. shouldReport returns true only when it commits a record. With no
 * record, an unparsable one, or one older than eight hours, it writes a fresh record with count 1.
 * Inside the window, a message whose hash differs from the stored one raises the count and is
 * saved while the count stays under 10. The same hash returns false, as do an empty message, a
 * missing context or network access being off.
 */
package crash.report;

import android.content.Context;
import android.text.TextUtils;

import app.fileutil.SharedPrefsCache;

import com.calrorix.android.contacts.common.ComManager;
import com.calrorix.android.contacts.common.DataBus;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 功能 ：异常处理控制器
*/
@SuppressWarnings("unused")
public enum ExceptionControl {
	/**
	 * The single instance holds no state of its own; everything lives in preferences.
	 */
	INSTANCE;

	public static final String TAG = ExceptionControl.class.getSimpleName();

	private static final String CONTROL_INFO = "exception_control_info";

	private static final String EXCEPTION_FIRST_TIME = "exception_first_time";
	private static final String EXCEPTION_COUNT = "exception_count";
	private static final String EXCEPTION_CODE = "exception_code";

	// 判断是否上报异常
	public boolean shouldReport(String exceptionMessage) {
		boolean Boo = false;
		if (TextUtils.isEmpty(exceptionMessage)) {
			return Boo;
		}

		Context context = ComManager.mAppctx;

		if (context == null) {
			return Boo;
		}

		if (!DataBus.sIsAllowAccessNet) {
			return Boo;
		}

		SharedPrefsCache prefs = SharedPrefsCache.getInstance(context);

		// 控制信息是否存在
		String controlMsg = prefs.prefs.getString(CONTROL_INFO, "");
		if (TextUtils.isEmpty(controlMsg)) {
			// 保存最新的控制信息到 sp 中
			boolean save = saveControlInfo(exceptionMessage);
			return save;
		}

		// Messages are compared by String.hashCode, so two different messages with equal hashes
		// count as the same one.
		int code = exceptionMessage.hashCode();

		boolean changeControlMsg = false;

		try {
			// 解析控制信息
			JSONObject jsonObject = new JSONObject(controlMsg);

			long firstTime = jsonObject.getLong(EXCEPTION_FIRST_TIME);// 异常出现的初始时间
			int count = jsonObject.getInt(EXCEPTION_COUNT); // 异常出现计数
			int exceptionCode = jsonObject.getInt(EXCEPTION_CODE);// 存储的异常内容hash

			// 当前时间-存储的时间>8h
			if (TimeUnit.HOURS.toMillis(8L) < System.currentTimeMillis() - firstTime) {

				// The window has expired, so a new record starts with this message, count 1 and
				// the current time.
				changeControlMsg = true;

			} else {
				// 存储的异常和当前的异常内容不同并且异常计数小于10
				if (code != exceptionCode) {

					// The new hash is saved with the original first time. Example: stored count 3
					// becomes 4, is saved, and the commit result is returned; stored count 9
					// becomes 10, nothing is saved, and false is returned.
					if (10 > ++count) {
						JSONObject json = buildControlInfo(count, firstTime, code);
						if (json != null) {
							String info = json.toString();
							if (!TextUtils.isEmpty(info)) {
								Context appContext = ComManager.mAppctx;
								if (appContext != null) {
									Boo = SharedPrefsCache.getInstance(appContext).prefs.edit().putString(CONTROL_INFO, info).commit();
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// Missing or malformed fields in the stored record reset it as well.
			changeControlMsg = true;
		}

		if (changeControlMsg) {
			Boo = saveControlInfo(exceptionMessage);
		}

		return Boo;
	}

	/**
	 * Writes a record with count 1 and the current time, returning the commit result. It reads
	 * ComManager.mAppctx without its own null check; shouldReport checks it first.
	 */
	public final boolean saveControlInfo(String exceptionMsg) {
		if (TextUtils.isEmpty(exceptionMsg)) {
			return false;
		}
		int code = exceptionMsg.hashCode();
		long now = System.currentTimeMillis();

		JSONObject json = buildControlInfo(1, now, code);
		if (json == null) {
			return false;
		}

		String msg = json.toString();
		if (TextUtils.isEmpty(msg)) {
			return false;
		}

		return SharedPrefsCache.getInstance(ComManager.mAppctx).prefs.edit().putString(CONTROL_INFO, msg).commit();
	}

	/**
	 * Returns null when a put fails, and both callers treat that as a failed save.
	 */
	public final JSONObject buildControlInfo(int count, long firstTime, int code) {
		JSONObject json = new JSONObject();
		try {
			json.put(EXCEPTION_CODE, code);
			json.put(EXCEPTION_FIRST_TIME, firstTime);
			json.put(EXCEPTION_COUNT, count);
		} catch (JSONException e) {
			return null;
		}
		return json;
	}
}
