/*
 * Keeps one process-wide list of listeners and passes each submitted order to them in registration
 * order. register may run from any thread, and forEach delivers to the listeners present when its
 * loop starts.
 */
package com.welnemex.sdk.frame.monitor;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.info.IabOrderInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered monitors of every order the server has numbered (after pay.submitOrder succeeded).
 */
public class SubmitOrderMonitor {
    private static final String TAG = "SubmitOrderMonitor";

    public interface Monitor {
        void onOrderSubmitted(IabOrderInfo orderInfo);
    }

    /**
     * Copy-on-write, so forEach walks a snapshot, and a register during delivery neither fails nor
     * joins that delivery.
     */
    private static final List<Monitor> MONITORS = new CopyOnWriteArrayList<>();

    public static void register(Monitor monitor) {
        // Null listeners and ones already in the list are ignored, so each is called once per
        // order.
        if (monitor != null && !MONITORS.contains(monitor)) {
            MONITORS.add(monitor);
        }
    }

    /**
     * Hands the submitted order to each monitor.
     */
    public static void forEach(IabOrderInfo orderInfo) {
        BlackLog.showLogD(TAG, "order submitted -> " + (orderInfo != null ? orderInfo.getOrderId() : "null")
                + " monitors:" + MONITORS.size());
        for (Monitor monitor : MONITORS) {
            try {
                monitor.onOrderSubmitted(orderInfo);
            } catch (Exception e) {
                BlackLog.showLogE(TAG, "monitor failed -> " + e);
            }
        }
    }
}
