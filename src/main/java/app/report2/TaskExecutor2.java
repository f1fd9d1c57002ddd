package app.report2;

/**
 * BaseTaskExecutor as the image loader, the update dialogs and the update SDK name it; submit runs a
 * task like post.
 */
public final class TaskExecutor2 extends BaseTaskExecutor {
    private TaskExecutor2() {
    }

    public static void submit(Runnable runnable) {
        post(runnable);
    }
}
