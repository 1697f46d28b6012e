/*
 * Stand-in for the gmj library's ThreadPool, which no package registry serves. It holds only
 * what PQResultSender calls: a named pool that runs one Runnable on its minimum number of threads.
 */
package gmj.proc;

public class ThreadPool {

    protected String name;
    protected int minThreads;
    protected int maxThreads;

    public ThreadPool(String name, int minThreads, int maxThreads) {
        this.name = name;
        this.minThreads = minThreads;
        this.maxThreads = maxThreads;
    }

    /**
     * Runs the runnable on minThreads threads named after the pool.
     */
    public void start(Runnable runnable) {
        for (int i = 0; i < minThreads; i++) {
            new Thread(runnable, name + "-" + i).start();
        }
    }
}
