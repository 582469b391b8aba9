package com.tellalin.bmap.rx.util;

public abstract class ConnectionChecker {

    public static boolean isCharging() {
        // Returns true at the first a_3 element. An empty result gives false.
        for (c.a.a_2.b_2 item : c.a.a_2.a()) {
            if (item instanceof c.a.a_2.a_3) {
                return true;
            }
        }
        return false;
    }


}
