/*
 * Starts the app through the YXTApplication base, then installs a process-wide OkDownload
 * singleton that uses CustomProcessFileStrategy for later downloads.
 */
package com.quavalin.cs;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.file.CustomProcessFileStrategy;
import com.zalterix.game.sdk.app.YXTApplication;

public class CBApplication extends YXTApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        OkDownload.setSingletonInstance(
                new OkDownload.Builder(this)
                        .processFileStrategy(new CustomProcessFileStrategy())
                        .build());
    }
}
