// Stand-in for the sign-in SDK's GSPluginFragment (com.gigya.socialize.android): the screen-set
// plugin handed to plugin listeners. The stand-in shows no screen, so it only names the plugin.
package com.gigya.socialize.android;

public class GSPluginFragment {
    private final String plugin;

    public GSPluginFragment(String plugin) {
        this.plugin = plugin;
    }

    public String getPlugin() {
        return plugin;
    }
}
