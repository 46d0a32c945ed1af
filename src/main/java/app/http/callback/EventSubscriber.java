/*
 * Callback that registers itself on the default EventBus at construction and forwards progress
 * events on the main thread to onProgress. It unregisters on success, on failure, or on a done
 * progress event when uploadMore is false.
 */
package app.http.callback;

import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public  class  EventSubscriber extends ResultCallback {
    private boolean uploadMore;
    public EventSubscriber(){
        EventBus.getDefault().register(EventSubscriber.this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(EventSubscriber.this);
    }

    @Override
    public void onSuccess(Object result) {
        unregister();
    }

    @Override
    public void onFailed(APIStatus status) {
        unregister();
    }

    /**
     * Completion does not unregister; only success, failure or a done event do.
     */
    @Override
    public void onCompleted() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProgressUpdateEvent event) {
        onProgress(event);
        if (event.done && !uploadMore) {
            unregister();
        }
    }
}
