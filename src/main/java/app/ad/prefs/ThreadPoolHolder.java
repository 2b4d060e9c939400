/*
 * One shared cached thread pool: threads are created on demand and reused when idle, with no limit
 * on how many run at once.
 */
package app.ad.prefs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * SDK 后台任务共用的线程池
 */
public class ThreadPoolHolder {
    private static final ThreadPoolHolder INSTANCE = new ThreadPoolHolder();
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolHolder getInstance() {
        return INSTANCE;
    }
}
