package hoststubs;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's job scheduler handing JobIntentService work to its service, which
 * Robolectric's scheduler only records: each enqueued work item is kept, and {@link #runWork()}
 * creates the job's service and hands it each intent (onHandleWork), as the platform's job
 * engine does on its worker thread. Work of services a test does not run (downloads) is dropped.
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

    @Resetter
    public static void reset() {
        synchronized (WORK) {
            WORK.clear();
        }
    }

    /** Runs the work enqueued so far; returns how many items ran. */
    public static int runWork() throws Exception {
        return runWork(null);
    }

    /** Runs the work enqueued so far for the given service (all when null) and drops the rest. */
    public static int runWork(Class<?> service) throws Exception {
        List<Object[]> work = new ArrayList<>();
        synchronized (WORK) {
            for (Object[] item : WORK) {
                if (service == null || service.getName().equals(((JobInfo) item[0]).getService().getClassName())) {
                    work.add(item);
                }
            }
            WORK.clear();
        }
        for (Object[] item : work) {
            Class<?> cls = Class.forName(((JobInfo) item[0]).getService().getClassName());
            Service instance = Robolectric.buildService(cls.asSubclass(Service.class)).create().get();
            Method handle = findHandleWork(cls);
            handle.setAccessible(true);
            handle.invoke(instance, (Intent) item[1]);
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
