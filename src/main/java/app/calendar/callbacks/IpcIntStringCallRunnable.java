package app.calendar.callbacks;

import com.hihonor.dlinstall.ipc.b_2;

public final class IpcIntStringCallRunnable implements Runnable
{
    public final b_2 service;
    public final int id;
    public final String name;
    public final int count;

    @Override
    public final void run() {
        String name = this.name;
        int count = this.count;
        this.service.a(this.id, name, count);
    }

    /**
     * Arguments are taken as (id, count, service, name), but run forwards them to service.a in the
     * order (id, name, count).
     */
    public IpcIntStringCallRunnable(int id, int count, b_2 service, String name) {
        this.service = service;
        this.id = id;
        this.name = name;
        this.count = count;
    }
}
