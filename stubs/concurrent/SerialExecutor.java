// Stand-in for an executor internal merged into UiResultTask by the shrinker; compile only.
package concurrent;

public class SerialExecutor {
    /**
     * Does nothing; AsyncTask's SerialExecutor takes the next queued task and runs it on the
     * thread pool.
     */
    public void scheduleNext() {}
}
