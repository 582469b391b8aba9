package com.tellalin.bosehear;

import com.tellalin.bmap.ui.DeviceLink;

import org.junit.After;

import standin.StandInDevice;

/** What the tests that go through the app's screens share: the host's screens and the stand-in, ended after each test. */
public abstract class ScreenTesting {
    protected final Screens screens = new Screens();
    protected StandInDevice device;

    @After
    public void tearDown() {
        screens.close();
        DeviceLink.release(device);
    }
}
