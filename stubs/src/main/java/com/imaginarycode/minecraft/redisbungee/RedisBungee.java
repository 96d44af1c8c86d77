// Stand-in for the RedisBungee proxy plug-in (not served by any registry); present when the stand-in proxy runs
// with -Dstub.redis=true.
package com.imaginarycode.minecraft.redisbungee;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;

public class RedisBungee extends Plugin {

    private static RedisBungeeAPI api;

    public RedisBungee(ProxyServer proxy, PluginDescription description) {
        super(proxy, description);
        api = new RedisBungeeAPI(proxy);
    }

    public static RedisBungeeAPI getApi() {
        return api;
    }
}
