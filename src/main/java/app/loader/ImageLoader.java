package app.loader;

import android.content.Context;

import app.image.ImageRequest;

/**
 * description: 图片加载器
 *
 */
public interface ImageLoader {

    /**
     * 加载
     *
     * @param request 请求request
     */
    void load(final ImageRequest request);

    /**
     * 恢复
     *
     * @param context Context
     */
    void resume(Context context);

    /**
     * 暂停
     *
     * @param context Context
     */
    void pause(Context context);
}
