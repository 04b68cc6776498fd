package cn.telnono.cashare.sdk.handle;

import android.os.Handler;

/**
 * 在指定线程上立即或延时执行任务
 */
public class DelayedTaskRunner {

    /**
     * 任务
     */
    private Runnable task;

    /**
     * 任务放置的线程
     */
    private Handler handler;

    /**
     * 任务延时
     */
    public long delayMillis = 3 * 1000;

    public void setTask(Runnable task) {
        this.task = task;
    }

    /**
     * Defaults to 3000 ms. postDelayedTask takes its delay from its argument, not from this field.
     */
    public long getDelayMillis() {
        return delayMillis;
    }

    /**
     * 立即执行任务
     */
    public void postTask() {
        // setHandler must be called first, or this throws NullPointerException. The task runs
        // later on the handler's thread, not inside this call.
        handler.post(task);
    }

    public void cancelTask() {
        // 从线程中移除目标任务
        handler.removeCallbacks(task);
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * 设置任务延时
     * @param millis 毫秒
     */
    public void setDelayMillis(long millis) {
        this.delayMillis = millis;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 延时执行任务
     * @param millis 毫秒
     */
    public void postDelayedTask(long millis) {
        // The task itself is posted, so cancelTask also removes it while it waits for its delay.
        handler.postDelayed(task, millis);
    }
}
