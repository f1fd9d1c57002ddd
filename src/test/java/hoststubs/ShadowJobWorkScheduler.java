package hoststubs;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's job scheduler handing JobIntentService work to its service, which
 * Robolectric's scheduler only records: each enqueued work item is kept, and {@link #runWork()}
 * creates the job's service and hands it each intent (onHandleWork), as the platform's job
 * engine does on its worker thread.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class ShadowJobWorkScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    private static final List<Object[]> WORK = new ArrayList<>();

    @Override
    @Implementation
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (WORK) {
            WORK.add(new Object[] {job, work.getIntent()});
        }
        return super.enqueue(job, work);
    }

    /** Runs the work enqueued so far; returns how many items ran. */
    public static int runWork() throws Exception {
        List<Object[]> work;
        synchronized (WORK) {
            work = new ArrayList<>(WORK);
            WORK.clear();
        }
        for (Object[] item : work) {
            Class<?> cls = Class.forName(((JobInfo) item[0]).getService().getClassName());
            Service service = Robolectric.buildService(cls.asSubclass(Service.class)).create().get();
            Method handle = findHandleWork(cls);
            handle.setAccessible(true);
            handle.invoke(service, (Intent) item[1]);
        }
        return work.size();
    }

    private static Method findHandleWork(Class<?> cls) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod("onHandleWork", Intent.class);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(cls.getName() + ".onHandleWork");
    }
}
