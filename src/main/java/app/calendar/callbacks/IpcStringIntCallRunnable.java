package app.calendar.callbacks;

import com.hihonor.dlinstall.ipc.b_2;

public final class IpcStringIntCallRunnable implements Runnable
{
    public final b_2 service;
    public final String name;
    public final int first;
    public final int second;

    @Override
    public final void run()
    {
        int first = this.first;
        int second = this.second;
        this.service.a(this.name, first, second);
    }

    /**
     * Arguments are taken as (first, second, service, name), but run forwards them to service.a in
     * the order (name, first, second).
     */
    public IpcStringIntCallRunnable(int first, int second, b_2 service, String name) {
        this.service = service;
        this.name = name;
        this.first = first;
        this.second = second;
    }
}
