package app.task;

import android.content.Context;


public final class ContextHolder {

    public static Context context;
    public static RequestDispatcher dispatcher;

}
