/*
 * Sets up the player for a singleton ISupportHelper service: it builds an in-memory A/B config
 * that names the player library zip and its digest, starts that download, and points the media
 * player at libraries already unpacked and verified. The path lookup reads the folder recorded by
 * an earlier verified download, since the new task runs on another thread. It then sets the player
 * cache dir, and initQkPlayer registers a factory for SupportComponent afterwards.
 */
package com.quaveza.gcenter.support;

import android.content.Context;
import android.text.TextUtils;

import com.elvenor.advlib.trdparty.components.Components;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.quaveza.gcenter.sdk.interfaces.ISupportHelper;
import com.cydarex.media.player.QkmIMediaPlayerProvider;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.download.SoDownLoadManagerInner;
import com.cydarex.media.player.download.SupportABImplInner;

import app.config.HostSettings;
import component.SupportComponent;

import org.json.JSONException;
import org.json.JSONObject;

@QkServiceDeclare(api = ISupportHelper.class, singleton = true)
public class GCSupportManager implements ISupportHelper {

    /**
     * 注册业务插件信息
     */
    public void registerComponents() {
        // The callback builds a SupportComponent only when the first argument is a Context; any
        // other call yields null.
        Components.getInstance().putComponents(SupportComponent.TAG, new Components.ComponentCallback() {
            @Override
            public <T> T newInstance(Object... args) {
                if (args != null && args.length > 0) {
                    if (args[0] instanceof Context) {
                        Context context = (Context) args[0];
                        return (T) new SupportComponent(context);
                    }
                }
                return null;
            }
        });
    }

    /**
     * 初始化播放器SO及缓存目录
     */
    public void setupPlayer(Context context) {
        JSONObject abConfig = new JSONObject();
        try {
            JSONObject playerSoConfig = new JSONObject();
            // The zip location goes through HostSettings.resolve before it is stored.
            playerSoConfig.put("url", HostSettings.resolve("https://static-oss.example/zip/player_libs_v2020041511.zip"));
            // The zip's md5 is the file server's: the setting "player.zip_md5" gives it.
            playerSoConfig.put("md5", System.getProperty("player.zip_md5", "623c95a82c7cdfb7b78ff39baebb4f66"));
            playerSoConfig.put("enable", 1);
            playerSoConfig.put("isLoadPlayerSo", 1);
            // This key must equal the one getPlayerAllSoZip looks up; otherwise the manager finds
            // no config and downloads nothing.
            abConfig.put("SCX_player_sdk_opt_all_v2020041511", playerSoConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 设置版本实验中参数信息
        SupportABImplInner.initSupportABImpl_Inner(abConfig.toString());
        SoDownLoadManagerInner downLoadManagerInner = SoDownLoadManagerInner.getInstance();
        // 下载ZIP的SO文件
        downLoadManagerInner.QkmDownLoadPlayerSo();
        // 获取SO文件路径
        String playerSoFilePath = downLoadManagerInner.getPlayerSoFilePath();
        // An empty path means no verified libraries exist yet for this app version, so the library
        // path is left unset.
        if (!TextUtils.isEmpty(playerSoFilePath)) {
            boolean ijkPathSet = QkmIMediaPlayerProvider.sharedInstance().setIJKLibPath(playerSoFilePath);
            System.out.println("设置SO:" + playerSoFilePath + "   " + ijkPathSet);
        } else {
            System.out.println("设置SO:-- null --");
        }
        // 设置播放器缓存目录
        String cacheDir = context.getCacheDir().getAbsolutePath();
        QkmPlayerView.QkmSetCache(cacheDir, 100);
    }

    @Override
    public void initQkPlayer(Context context) {
        // Player setup runs before component registration.
        setupPlayer(context);
        registerComponents();
    }


}
