/*
 * Holds one outcome of an asynchronous operation. The first of setResult, setException or
 * setCanceled marks the task completed, records the value and dispatches the queued listener
 * wrappers; later calls are ignored. a, b and c register completion, failure and success wrappers.
 * Each wrapper's a() is invoked once completion is known and posts the actual callback to the main
 * thread. State is read and written under lock, except that isCanceled() reads the volatile
 * canceled without it.
 */
package app.task3;

import com.huawei.hmf.tasks.b_2;
import com.huawei.hmf.tasks.d_2;
import com.huawei.hmf.tasks.e_2;
import com.huawei.hmf.tasks.f_2;
import com.huawei.hmf.tasks.h_2;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthAPIServiceImpl;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class Task<TResult> extends f_2<TResult> {

    /**
     * Set once by whichever setter runs first and never reset, so the outcome is fixed from then
     * on.
     */
    private boolean completed;
    private TResult result;
    private Exception exception;
    /**
     * Volatile so isCanceled() can read it without taking lock.
     */
    private volatile boolean canceled;
    /**
     * Set to null after dispatch. addListener checks completed under the same lock and queues only
     * before completion, so it never touches the null list.
     */
    private ArrayList listeners = new ArrayList();
    /**
     * Guards completed, result, exception and listeners, and is the monitor the setters call
     * notifyAll on.
     */
    private final Object lock = new Object();

    // Runs the listener at once when the task is already complete, else queues it.
    private final void addListener(b_2 listener) {
        boolean check;
        synchronized (this.lock) {
            synchronized (this.lock) {
                check = this.completed;
            }
            if (!check) {
                this.listeners.add(listener);
            }
        }
        // In the already-complete case, a() runs after the lock is released, on the caller's
        // thread; the wrapper still posts the callback to the main thread.
        if (check) {
            listener.a(this);
        }
    }

    /**
     * Runs inside the setter's synchronized block, so each a() is called with lock held. Wrappers
     * only post a runnable, so listener code itself runs later on the main thread.
     */
    private final void notifyListeners() {
        synchronized (this.lock) {
            for (b_2 listener : (ArrayList<b_2>) this.listeners) {
                try {
                    listener.a(this);
                } catch (RuntimeException x) {
                    throw x;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // Dropping the wrappers means none is dispatched twice; later registrations go through
            // addListener's completed branch.
            this.listeners = null;
        }
    }

    /**
     * If completed is already true, this returns without storing anything. A null argument makes
     * the task count as successful, because f() and e() only test exception for null.
     */
    public final void setException(Exception exception) {
        synchronized (this.lock) {
            if (!this.completed) {
                this.completed = true;
                this.exception = exception;
                this.lock.notifyAll();
                this.notifyListeners();
            }
        }
    }

    public final boolean isCanceled() {
        return this.canceled;
    }

    /**
     * Registers a failure listener; the wrapper filters for failed tasks. Returns this so
     * registrations can be chained.
     */
    @Override
    public final Task b(d_2 listener) {
        Executor executor = h_2.a();
        OnFailureWrapper<TResult> wrapper = new OnFailureWrapper<TResult>(executor, listener);
        this.addListener(wrapper);
        return this;
    }

    /**
     * Registers a success listener the same way; it fires only when f() is true.
     */
    @Override
    public final Task c( e_2 listener) {
        Executor executor = h_2.a();
        OnSuccessWrapper<TResult> wrapper = new OnSuccessWrapper<TResult>(executor, listener);
        this.addListener(wrapper);
        return this;
    }

    @Override
    public final Exception d() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    @Override
    public final TResult e() {
        synchronized (this.lock) {
            if (this.exception == null) {
                return this.result;
            } else throw new RuntimeException(this.exception);
        }
    }

    @Override
    public final boolean f() {
        synchronized (this.lock) {
            return this.completed && !this.canceled && this.exception == null;
        }
    }

    /**
     * Result and exception stay null, so after this d() returns null and e() returns null.
     */
    public final void setCanceled() {
        synchronized (this.lock) {
            if (!this.completed) {
                this.completed = true;
                this.canceled = true;
                this.lock.notifyAll();
                this.notifyListeners();
            }
        }
    }

    public final void setResult(TResult result) {
        synchronized (this.lock) {
            if (!this.completed) {
                this.completed = true;
                this.result = result;
                this.lock.notifyAll();
                this.notifyListeners();
            }
        }
    }

    /**
     * Registers the completion listener; unlike b and c, its wrapper applies no outcome filter.
     */
    @Override
    public final Task a(HuaweiIdAuthAPIServiceImpl.SignOutOnCompleteListener listener) {
        Executor executor = h_2.a();
        OnCompleteWrapper<TResult> wrapper = new OnCompleteWrapper<TResult>(executor, listener);
        this.addListener(wrapper);
        return this;
    }
}
