/*
 * Application entry point that gives TinkerApplication App as the delegate and TinkerLoader as the
 * loader.
 */
package com.miletix.filesgo;

import com.tencent.tinker.loader.app.TinkerApplication;

public class TrueApp extends TinkerApplication {
    public TrueApp() {
        super(15,
                "com.miletix.filesgo.App",
                "com.tencent.tinker.loader.TinkerLoader",
                false, false);
    }
}
