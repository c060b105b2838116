/*
 * Writes debug lines tagged TRACE, each with the milliseconds since the Tracer was made.
 */
package data;

import android.util.Log;

/**
 * Logs the steps of a task with the time since the trace began.
 */
public class Tracer
{
    private final long start = System.currentTimeMillis();

    public void log(String step)
    {
        Log.d("TRACE", step + ": " + (System.currentTimeMillis() - start) + " ms");
    }
}
