/*
 * Wraps HttpUtils.addFilePart as a Consumer, so each accepted File is added to the bound
 * MultipartBody.Builder.
 */
package callbacks;

import com.hihonor.intellianalytics.unifiedaccess.http.HttpUtils;

import java.io.File;
import java.util.function.Consumer;

import net.fortuna.ical4j.model.component.VJournal;

import okhttp3.MultipartBody;

public final class FileOrJournalConsumer implements Consumer {

    public final int kind;
    public final Object target;

    public FileOrJournalConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        // The switch has only a default branch, so the kind value never changes behaviour; any int
        // given to the constructor leads to the same file call.
        switch (kind) {
            default:
                HttpUtils.addFilePart((MultipartBody.Builder) target, (File) obj);
                return;
        }
    }
}
