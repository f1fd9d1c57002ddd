/*
 * Posts one crash report as a JSON body to CrashReporter.crashUrl; as a Runnable it can be handed
 * to a thread or executor. The body is built by buildReport only after the output stream has
 * opened. The stream and the connection are closed in every case, whether or not an exception
 * occurred.
 */
package crash.report;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class ReportSender implements Runnable {

	public final CrashReporter reporter;
	public final Exception error;

	public ReportSender(CrashReporter reporter, Exception error) {
		this.reporter = reporter;
		this.error = error;
	}

	@Override
	public final void run() {
		HttpURLConnection mHttpConn = null;
		DataOutputStream wr = null;
		try {

			// An empty crashUrl makes the URL constructor throw MalformedURLException, which is
			// caught below, so nothing is sent.
			URL url = new URL(CrashReporter.crashUrl);
			mHttpConn = (HttpURLConnection) url.openConnection();
			mHttpConn.setDoOutput(true);
			mHttpConn.setRequestMethod("POST");
			mHttpConn.setConnectTimeout(1000 * 50);
			mHttpConn.setRequestProperty("Content-Type", "application/json");
			mHttpConn.setRequestProperty("charset", "utf-8");
			mHttpConn.setUseCaches(false);

			wr = new DataOutputStream(mHttpConn.getOutputStream());
			String params = CrashReporter.buildReport(this.reporter, this.error);
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			wr.write(params.getBytes());

			// The getResponseCode call that follows completes the request; its value is ignored.
			wr.flush();

			// Get Response
			mHttpConn.getResponseCode();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (wr != null) {
				try {
					// Close errors are swallowed so that disconnect still runs.
					wr.close();
				} catch (IOException e) {
				}
			}
			if (mHttpConn != null) {
				mHttpConn.disconnect();
			}
		}
	}
}
