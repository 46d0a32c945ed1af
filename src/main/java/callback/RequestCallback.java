package callback;

import app.http.callback.DownloadCallback;

/**
 * The download callback that the H5 package downloads hand to RequestUtils.
 */
public abstract class RequestCallback extends DownloadCallback {
}
