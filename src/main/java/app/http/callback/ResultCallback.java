/*
 * Base callback whose hooks are empty by default; onResponse routes a raw result to onSuccess,
 * onFailed or onNoResult, and the onResult overloads set hasData before calling onSuccess.
 */
package app.http.callback;

import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.AbsBaseResult;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

import transport.NetResponse;

import java.util.List;

public class ResultCallback<T> {
    public NetResponse response;
    public boolean hasData = true;

    public void onNoResult() {
    }

    public void onStart() {
    }

    public void onCompleted() {
    }

    public void onResponse(T result) {
        // A null result is reported as a failure with code -10000 and a fixed network-error
        // message.
        if (result == null) {
            try {
                onFailed(new APIStatus<>(-10000, "网络错误"));
            } catch (ClassCastException ce) {
                ce.printStackTrace();
            }
        } else if (result instanceof AbsBaseResult) {
            if (((AbsBaseResult) result).success()) {
                onSuccess(result);
            } else {
                try {
                    onFailed(new APIStatus<>(((AbsBaseResult) result).code(), ((AbsBaseResult) result).message(),
                            result));
                } catch (ClassCastException ce) {
                    ce.printStackTrace();
                }
            }
        } else {
            // Non-null results that are not AbsBaseResult go to onNoResult, not onSuccess.
            onNoResult();
        }
    }

    public void onSuccess(T result) {

    }

    public void onFailed(APIStatus<T> status) {
    }

    /**
     * Passes null to onSuccess, so overrides must handle a null result.
     */
    public void onResult(boolean hasData) {
        this.hasData = hasData;
        onSuccess(null);
    }

    /**
     * Null sets hasData false, a List sets it by whether it is empty, and any other value leaves
     * hasData as it was.
     */
    public void onResult(T result) {
        if (result == null) {
            hasData = false;
        }
        if (result instanceof List) {
            List list = (List) result;
            hasData = list != null && list.size() != 0;
        }
        onSuccess(result);
    }

    public void onResult(T result, boolean hasData) {
        this.hasData = hasData;
        onSuccess(result);
    }

    public void onProgress(ProgressUpdateEvent progress) {

    }

    public void onDownload(ProgressUpdateEvent progress) {

    }
}
