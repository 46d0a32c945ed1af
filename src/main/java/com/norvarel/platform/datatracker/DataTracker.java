/*
 * Builders collect fields into a JSONObject. track or trackImmediate hands it to enqueue, which
 * stamps provider fields, appends it to its collector's queue and may schedule a flush. A single
 * daemon thread also flushes both queues on a fixed delay. flush drains a queue under the lock,
 * posts it in chunks capped by the strategy, and puts any chunk that fails or is cancelled back at
 * the queue's front. All queue access synchronizes on the queues map.
 */
package com.norvarel.platform.datatracker;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The analytics client. Events are built with newEvent(), newInnoEvent() or newCmdEvent() and wait
 * in a queue per collector address; the provider's strategy decides when they are posted (as
 * {"events":[...]}) through the provider's transport. Before init every event is dropped.
 */
public final class DataTracker {
    private static final String TAG = "DataTracker";

    /** Waiting events by collector: false the default one, true the inno one. */
    private static final Map<Boolean, List<JSONObject>> queues = new LinkedHashMap<>();
    /**
     * Created by the first init only. A later init swaps the provider but keeps the first schedule
     * and its period.
     */
    private static ScheduledExecutorService executor;

    private DataTracker() {
    }

    public static synchronized void init(Context context, IDataTrackerProvider provider) {
        TrackerConfig.get().setProvider(provider);
        if (executor == null) {
            // A daemon thread, so the flush schedule does not keep the process alive.
            executor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, TAG);
                thread.setDaemon(true);
                return thread;
            });
            // Clamped to one second at least, since scheduleWithFixedDelay rejects a zero delay.
            // For example, a period of 0 still flushes every second.
            long period = Math.max(1, provider.getTrackerStrategy().getPostPeriodSeconds());
            executor.scheduleWithFixedDelay(DataTracker::flushAll, period, period, TimeUnit.SECONDS);
        }
    }

    public static DataTrackerRequest newEvent() {
        return new DataTrackerRequest();
    }

    public static InnoDataTrackerRequest newInnoEvent() {
        return new InnoDataTrackerRequest();
    }

    public static CmdDataTrackerRequest newCmdEvent() {
        return new CmdDataTrackerRequest();
    }

    private static void enqueue(JSONObject event, boolean inno, boolean immediate) {
        IDataTrackerProvider provider = TrackerConfig.get().getProvider();
        // With no provider set, the event is silently discarded.
        if (provider == null) {
            return;
        }
        try {
            // A topic set by the builder is kept. Only a missing one gets the collector's default.
            if (!event.has("topic")) {
                event.put("topic", inno ? provider.getInnoTopic() : provider.getDefaultTopic());
            }
            // These three fields always overwrite whatever the builder set under the same keys.
            event.put("member_id", provider.getMemberId());
            event.put("timestamp", provider.getGlobalTimestamp());
            event.put("vest_name", provider.getVestName());
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        if (provider.isDebugMode()) {
            Log.d(TAG, (inno ? "inno " : "") + event);
        }
        int size;
        synchronized (queues) {
            // Each collector's queue is created on first use.
            List<JSONObject> queue = queues.get(inno);
            if (queue == null) {
                queue = new ArrayList<>();
                queues.put(inno, queue);
            }
            queue.add(event);
            size = queue.size();
        }
        // The size is taken under the lock and compared after it. For example, with a batch count
        // of 20, the 20th queued event schedules a flush on the tracker thread.
        if (immediate || size >= provider.getTrackerStrategy().getBatchEventCount()) {
            executor.execute(() -> flush(inno));
        }
    }

    private static void flushAll() {
        flush(false);
        flush(true);
    }

    private static void flush(final boolean inno) {
        IDataTrackerProvider provider = TrackerConfig.get().getProvider();
        String server = inno ? provider.getInnoServerAddress() : provider.getServerAddress();
        // Clamped so a max of 0 cannot make the chunk loop below step by zero forever.
        int max = Math.max(1, provider.getTrackerStrategy().getPostMaxEventCount());
        List<JSONObject> waiting;
        synchronized (queues) {
            List<JSONObject> queue = queues.get(inno);
            if (queue == null || queue.isEmpty()) {
                return;
            }
            // Copied and cleared under the lock, so events queued during the posts wait for a
            // later flush and are not sent twice.
            waiting = new ArrayList<>(queue);
            queue.clear();
        }
        // Chunks of at most max events. For example, 45 waiting with max 20 are posted as 20, 20
        // and 5.
        for (int start = 0; start < waiting.size(); start += max) {
            // The sublist is copied so the batch stays valid on its own and can be requeued from
            // the callback.
            final List<JSONObject> batch = new ArrayList<>(waiting.subList(start, Math.min(waiting.size(), start + max)));
            JSONObject body = new JSONObject();
            try {
                body.put("events", new JSONArray(batch));
            } catch (JSONException e) {
                Log.w(TAG, e);
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            // Each chunk is posted separately. Success drops it, while failure or cancel puts it
            // back.
            provider.postString(server, headers, body.toString(), new HttpRequestCallback() {
                @Override
                public void onSuccess(int statusCode, String response) {
                }

                @Override
                public void onFailed(String message, Throwable cause) {
                    requeue(inno, batch);
                }

                @Override
                public void onCancel() {
                    requeue(inno, batch);
                }
            });
        }
    }

    /** A batch the collector did not take waits for the next send. */
    private static void requeue(boolean inno, List<JSONObject> batch) {
        synchronized (queues) {
            List<JSONObject> queue = queues.get(inno);
            if (queue != null) {
                // Put back at the front, so older events stay ahead of those queued since. With
                // several failed chunks, whichever callback runs last ends up first.
                queue.addAll(0, batch);
            }
        }
    }

    /** One event of the default collector; every setter returns this request. */
    public static class DataTrackerRequest {
        /**
         * This same object is queued and then stamped by enqueue, so a request should not be
         * reused after track.
         */
        final JSONObject event = new JSONObject();

        /**
         * Package-private, so CmdDataTrackerRequest can add its own keys. A JSON error is logged
         * and the chain continues.
         */
        DataTrackerRequest set(String key, Object value) {
            try {
                event.put(key, value);
            } catch (JSONException e) {
                Log.w(TAG, e);
            }
            return this;
        }

        public DataTrackerRequest app(String app) {
            return set("app", app);
        }

        public DataTrackerRequest page(String page) {
            return set("page", page);
        }

        public DataTrackerRequest module(String module) {
            return set("module", module);
        }

        public DataTrackerRequest event(String event) {
            return set("event", event);
        }

        public DataTrackerRequest element(String element) {
            return set("element", element);
        }

        public DataTrackerRequest action(String action) {
            return set("action", action);
        }

        public DataTrackerRequest topic(String topic) {
            return set("topic", topic);
        }

        public DataTrackerRequest referer(String referer) {
            return set("referer", referer);
        }

        public DataTrackerRequest platform(String platform) {
            return set("platform", platform);
        }

        public DataTrackerRequest extendInfo(Map<String, ?> extendInfo) {
            // A null map stores null, which JSONObject.put treats as removing the key.
            return set("extend_info", extendInfo == null ? null : new JSONObject(extendInfo));
        }

        /**
         * Picks the queue and the default topic. The inno subclass overrides it to route to the
         * second collector.
         */
        boolean inno() {
            return false;
        }

        /** Queued; sent with the next batch. */
        public void track() {
            enqueue(event, inno(), false);
        }

        /** Sent now, with whatever else waits for the same collector. */
        public void trackImmediate() {
            enqueue(event, inno(), true);
        }
    }

    /** An event of the second (inno) collector: its own address and default topic. */
    public static class InnoDataTrackerRequest extends DataTrackerRequest {
        @Override
        boolean inno() {
            return true;
        }
    }

    /** A command event: a numeric command, an action, a metric and a data map. */
    public static class CmdDataTrackerRequest {
        /**
         * Wraps a default-collector request, so command events always go to the default
         * collector's queue, with its default topic unless topic() is called.
         */
        private final DataTrackerRequest request = new DataTrackerRequest();

        public CmdDataTrackerRequest topic(String topic) {
            request.topic(topic);
            return this;
        }

        public CmdDataTrackerRequest cmd(int cmd) {
            // Set through the package-private setter, since the wrapped request has no cmd method.
            request.set("cmd", cmd);
            return this;
        }

        public CmdDataTrackerRequest action(String action) {
            request.action(action);
            return this;
        }

        public CmdDataTrackerRequest metric(String metric) {
            request.set("metric", metric);
            return this;
        }

        public CmdDataTrackerRequest map(Map<String, Object> map) {
            // A null map removes "data", the same way extendInfo handles null.
            request.set("data", map == null ? null : new JSONObject(map));
            return this;
        }

        public void track() {
            request.track();
        }

        public void trackImmediate() {
            request.trackImmediate();
        }
    }
}
