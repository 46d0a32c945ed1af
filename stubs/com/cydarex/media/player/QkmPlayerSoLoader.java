/*
 * Stand-in for the media player SDK's library loader (not served): once the player's .so zip is
 * verified it hands the unpacked folder to the player provider, as loading the libraries would.
 */
package com.cydarex.media.player;

import com.cydarex.media.player.download.IPlayerSoServiceInner;
import com.cydarex.media.player.download.SoDownLoadManagerInner;
import com.norvarel.framework.core.service.QkServiceDeclare;

@QkServiceDeclare(api = IPlayerSoServiceInner.class, singleton = true)
public class QkmPlayerSoLoader implements IPlayerSoServiceInner {
    @Override
    public void loadPlayerAllSo_inn() {
        String path = SoDownLoadManagerInner.getPlayerSoFilePath();
        if (path != null) {
            QkmIMediaPlayerProvider.sharedInstance().setIJKLibPath(path);
        }
    }
}
