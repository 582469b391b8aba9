package com.tellalin.bosehear.home;

import com.tellalin.bmap.ui.DeviceLink;

import org.junit.After;

import standin.StandInDevice;

/** What the home screen's tests share: the stand-in and the home screen, closed after each test. */
public abstract class HomeTesting {
    StandInDevice device;
    HomeScreen home;

    @After
    public void tearDown() {
        if (home != null) home.close();
        DeviceLink.release(device);
    }
}
