/*
 * Adapts DownloadCallback to a DownloadNotifier, forwarding progress, success and failure to
 * handleProgress, onDownloadComplete and onDownloadError; on failure it passes on only the
 * status's throwable.
 */
package com.norvarel.framework.update;

import app.http.callback.DownloadCallback;

import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

class DownloadNotifierCallback extends DownloadCallback {

    final DownloadNotifier notifier;

    DownloadNotifierCallback(DownloadNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onProgress(ProgressUpdateEvent progress) {
        notifier.handleProgress(progress);
    }

    @Override
    public void onSuccess(Object data) {
        notifier.onDownloadComplete();
    }

    @Override
    public void onFailed(APIStatus httpStatus) {
        notifier.onDownloadError(httpStatus.throwable);
    }
}
