/*
 * Process-wide singleton that runs requests and holds their shared state. execute gives each
 * request a rising id, adds it to inFlight and hands it to the worker pool. The request removes
 * itself when it is dropped or its delivery runs. The cancel methods only flag requests still in
 * inFlight. Requests also report the server Date and their log lines back here.
 */
package com.ixraro.mgp.sdk.volley;

import android.content.Context;
import android.util.Log;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on worker threads (HttpURLConnection) and delivers their callbacks on the main
 * thread.
 */
public class Volley {
    private static final Volley INSTANCE = new Volley();
    private static final RequestQueue QUEUE = new RequestQueue();

    /**
     * Four daemon threads: at most four requests run at once, and the pool never keeps the process
     * alive. Threads are named Volley-1, Volley-2 and so on.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Volley-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });
    private final AtomicInteger ids = new AtomicInteger();
    final Set<Request<?>> inFlight = ConcurrentHashMap.newKeySet();
    private volatile boolean log;
    private volatile String logTag = "Volley";
    private volatile long serverDate;
    private Context context;

    private Volley() {
    }

    public static Volley getInstance() {
        return INSTANCE;
    }

    public static RequestQueue getRequestQueue() {
        return QUEUE;
    }

    public void configNetwork(boolean log, String tag) {
        this.log = log;
        this.logTag = tag;
    }

    public void initialize(Context context) {
        this.context = context;
    }

    /** Starts the request on a worker thread and returns its id. */
    public Object execute(final Request<?> request) {
        // Ids start at 1, and the same id is passed to every callback of this request.
        final Integer id = ids.incrementAndGet();
        inFlight.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.start(id);
            }
        });
        return id;
    }

    /** Date header of the last response, in ms; 0 before any. */
    public long serverDate() {
        return serverDate;
    }

    public void cancelAllByTag(Object tag) {
        for (Request<?> r : inFlight) {
            // A null tag matches nothing, so this cannot cancel untagged requests.
            if (tag != null && tag.equals(r.getTag())) {
                r.cancel();
            }
        }
    }

    public void cancelAllByLabel(Object label) {
        for (Request<?> r : inFlight) {
            if (label != null && label.equals(r.getLabel())) {
                r.cancel();
            }
        }
    }

    void setServerDate(long date) {
        // A missing Date header arrives as 0 and is ignored, keeping the last known date.
        if (date > 0) {
            serverDate = date;
        }
    }

    void log(String msg) {
        if (log) {
            Log.d(logTag, msg);
        }
    }
}
