/*
 * Runnable whose run() passes the file_not_support string resource to c_2.showToast.
 */
package attachment;

import com.hihonor.calendar.R;

import com.google.android.material.internal.c_2;

public final class FileNotSupportedTask implements Runnable {

    @Override
    public final void run() {
        c_2.showToast(R.string.file_not_support);
    }
}
