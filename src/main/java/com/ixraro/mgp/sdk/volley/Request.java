/*
 * Base of every request that Volley runs. Volley.execute queues the request, and start, on a
 * worker thread, either drops it when cancelled or calls the subclass's perform. perform ends with
 * deliver, which posts the callback to the main thread. Volley's shared inFlight set holds the
 * request from execute until start drops it or the delivery runs. Cancelling sets a volatile flag
 * that both steps check.
 */
package com.ixraro.mgp.sdk.volley;

import android.os.Handler;
import android.os.Looper;

/** A request run by Volley: tag and label for cancelling, delivery on the main thread. */
public abstract class Request<T> {
    private final Object label;
    private Object tag;
    private volatile boolean canceled;

    protected Request(Object label) {
        this.label = label;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    protected final Object getTag() {
        return tag;
    }

    Object getLabel() {
        return label;
    }

    /** No callback of a cancelled request runs any more. */
    void cancel() {
        canceled = true;
    }

    /** Does the request's work on the worker thread. */
    protected abstract void perform(Object id);

    final void start(Object id) {
        if (canceled) {
            // A request cancelled while still queued never runs perform, and no delivery will
            // come, so it must leave inFlight here.
            Volley.getInstance().inFlight.remove(this);
            return;
        }
        perform(id);
    }

    /** Runs delivery on the main thread unless the request is cancelled by then; ends the request. */
    protected final void deliver(final Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // It is removed before the cancel check, so a request cancelled after its work is
                // done still leaves inFlight.
                Volley.getInstance().inFlight.remove(Request.this);
                if (!canceled) {
                    delivery.run();
                }
            }
        });
    }

    protected final void serverDate(long date) {
        Volley.getInstance().setServerDate(date);
    }

    protected final void log(String msg) {
        Volley.getInstance().log(msg);
    }
}
