package com.tellalin.bosehear.settings;

import org.junit.After;

/** What the settings screen's tests share: the screen, closed after each test. */
public abstract class SettingsTesting {
    SettingsScreen screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.close();
        }
    }
}
