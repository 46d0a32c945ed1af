package app.update;

import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.update.model.UpdateDataItem;

/**
 * @desc: 更新流程（检查更新，下载，安装，更新）中各回调方法。
 */
public interface UpdateListener {

    /** 版本检查结果回调 */
    void onUpdate(boolean hasNew, boolean success, UpdateDataItem updateInfo, String msg, boolean isForce);
    /** 检查更新异常 */
    void onError(Throwable error, boolean needTest, boolean isSilent);
    /** 下载进度回调 */
    void onProgress(ProgressUpdateEvent event);
    /** 下载完成回调 */
    void onSuccess(String path);
    /** 流程结束回调 */
    void onFinish();

}
