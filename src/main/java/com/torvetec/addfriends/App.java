/*
 * Runs SharedUtil.init when the process starts, ahead of every screen's reads.
 */
package com.torvetec.addfriends;

import android.app.Application;

import com.talvedex.tool.util.SharedUtil;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedUtil.init(this);
    }
}
