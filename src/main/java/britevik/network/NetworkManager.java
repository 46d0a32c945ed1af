/*
 * Gets a cellular data path for one pending request and reports the outcome through a
 * NetworkResultCallback. On Lollipop and later it registers a NetworkAvailableCallback for an
 * internet-capable cellular network and races it against a three-second NetworkTimeoutTimer. Both
 * share the timeoutTimer field, so once one side clears it the other stays silent. On older
 * releases it runs EnableRouteTask on a single-thread executor; that task calls enableMobileRoute
 * to turn on the high-priority mobile feature and route the target host through it. release tears
 * down whichever of these is active.
 */
package britevik.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkManager {
    /**
     * Created lazily; volatile lets the double-checked locking in getInstance publish a fully
     * built object.
     */
    private static volatile NetworkManager instance;
    private ConnectivityManager.NetworkCallback networkCallback = null;
    private ConnectivityManager connectivityManager = null;
    private ExecutorService executor = null;
    /**
     * NetworkAvailableCallback and NetworkTimeoutTimer both read and clear this field. A non-null
     * value means a Lollipop-path request is still waiting for its result.
     */
    volatile NetworkTimeoutTimer timeoutTimer = null;

    public static NetworkManager getInstance() {
        if (null == instance) {
            synchronized (NetworkManager.class) {
                if (null == instance) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Enable cellular backhaul
     *
     * @param c Context
     * @param host  URL
     */
    final boolean enableMobileRoute(Context c, String host) {
        // Returns true when the high-priority mobile connection is already connected or
        // connecting. Otherwise it starts the feature, resolves the host, waits for the connection
        // and asks for a host route; any exception gives false.
        try {
            connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == connectivityManager) {
                return false;
            }
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
            // A null NetworkInfo throws here, and the outer catch returns false.
            NetworkInfo.State ntkState = info.getState();
            if (0 == ntkState.compareTo(NetworkInfo.State.CONNECTED) || 0 == ntkState.compareTo(NetworkInfo.State.CONNECTING)) {
                return true;
            }
            int result = connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
            // A result of -1 gives false and 0 gives true; any other value falls through to the
            // route setup below.
            if (-1 == result) {
                return false;
            } else if (0 == result) {
                return true;
            }
            // When NetUtils.extractHost returns null or an empty string, the raw argument is used
            // for the lookup instead.
            String tempHost = NetUtils.extractHost(host);
            if (TextUtils.isEmpty(tempHost)) {
                tempHost = host;
            }
            int hostAddress = NetUtils.lookupHostAddress(tempHost);
            // -1 from the lookup ends with false; any other value is passed on to
            // requestRouteToHost as the int address.
            if (-1 == hostAddress) {
                return false;
            }
            // Checks at most three times, one second apart, so the route is requested as soon as
            // the state is CONNECTED or after about three seconds; it is requested even if
            // CONNECTED never shows.
            int count = 0;
            try {
                while (count < 3) {
                    NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
                    if (0 != netInfo.getState().compareTo(NetworkInfo.State.CONNECTED)) {
                        count++;
                        Thread.sleep(1000);
                    } else {
                        break;
                    }
                }
            } catch (InterruptedException e) {
            }
            // Reached after a successful check, the third failed check, or an interrupt; true only
            // if the system accepts the host route.
            return connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, hostAddress);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Enable mobile network
     *
     * @param c Context
     * @param host  URL
     * @param callback Callback
     */
    public final void requestNetwork(Context c, String host, NetworkResultCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Kept in the field so that release can later unregister the callback.
                connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
                // 回调
                if (null != networkCallback) {
                    // Only one request is kept: the earlier callback is unregistered and its timer
                    // cancelled, so the earlier caller gets no further result.
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
                networkCallback = new NetworkAvailableCallback(this, callback);
                if (null != timeoutTimer) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
                // 定时器
                timeoutTimer = new NetworkTimeoutTimer(this, callback);
                timeoutTimer.start();
                connectivityManager.requestNetwork(request, networkCallback);
            } catch (Exception e) {
                // Any setup failure is reported at once as failure with no Network.
                if (null != callback) {
                    callback.onNetworkResult(false, null);
                }
            }
        } else {
            // shutdownNow interrupts a running EnableRouteTask, which cuts its wait short, and
            // drops a task that has not yet started; each call then gets a fresh single-thread
            // executor.
            if (null != executor) {
                executor.shutdownNow();
            }
            executor = Executors.newSingleThreadExecutor();
            executor.submit(new EnableRouteTask(this, c, host, callback));
        }
    }

    /**
     * 取消网络
     */
    public final void release() {
        // Invokes no callback and swallows every exception. PrecheckNetworkCallback calls it on
        // failure and StopNetworkCallback calls it after each response.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (null != connectivityManager) {
                    if (null != networkCallback) {
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                        networkCallback = null;
                    }
                    connectivityManager = null;
                }
            } else {
                if (null != connectivityManager) {
                    connectivityManager = null;
                }
            }
            // Cancelling before the deadline means onFinish never runs, so the caller gets no
            // failure report after release.
            if (null != timeoutTimer) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            if (null != executor) {
                executor.shutdownNow();
                executor = null;
            }
        } catch (Exception e) {
        }
    }
}
