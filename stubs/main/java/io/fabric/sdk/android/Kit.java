// Stand-in for the crash-reporting service's Kit (io.fabric.sdk.android), which no registry serves:
// one component handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
    public abstract String getIdentifier();
}
