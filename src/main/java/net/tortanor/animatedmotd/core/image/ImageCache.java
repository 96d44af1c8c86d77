/*
 * Keeps a cache directory under the data folder and a map of names to URL templates read from a
 * config section. request hands each player's details to an ImageDownloader run on the async
 * scheduler, which reads that map through getUrls. The static pendingCount, raised by downloaders,
 * decides whether load fills the map.
 */
package net.tortanor.animatedmotd.core.image;

import java.io.File;
import java.net.InetAddress;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.status.Config;

public class ImageCache {

    public static final File cacheDir;

    private ConcurrentHashMap<String, String> urls = new ConcurrentHashMap<String, String>();

    public static int pendingCount = 0;

    private static final String dirName;

    static {
        // Each char is XORed with one of five keys, chosen by its index mod 5.
        char[] array = "Q\u001e\u0014){".toCharArray();
        for (int i = 0; array.length > i; i++) {
            char c = array[i];
            char k;
            switch (i % 5) {
            case 0:
                k = 50;
                break;
            case 1:
                k = 127;
                break;
            case 2:
                k = 119;
                break;
            case 3:
                k = 65;
                break;
            default:
                k = 30;
                break;
            }
            array[i] = (char) (c ^ k);
        }
        dirName = new String(array).intern();
        // Loading this class needs AnimatedMotd's instance and environment already set up.
        cacheDir = new File(AnimatedMotd.getInstance().getEnvironment().getDataFolder(), dirName);
    }

    public static ImageCache load(Config parent) {
        boolean idle = pendingCount == 0;
        if (idle)
            if (!cacheDir.exists())
                cacheDir.mkdirs();
        ImageCache cache = new ImageCache();
        if (parent == null)
            return cache;
        for (String request : parent.getKeys(false)) {
            // With pendingCount nonzero, this returns before the first put, so the cache holds no
            // URLs.
            if (!idle)
                return cache;
            cache.urls.put(request, parent.getString(request));
        }
        return cache;
    }

    private ImageCache() {

    }

    public void request(String name, UUID uuid, InetAddress address) {
        AnimatedMotd.getInstance().getScheduler().runAsync(new ImageDownloader(this, name, uuid, address));
    }

    static ConcurrentHashMap<String, String> getUrls(ImageCache cache) {
        return cache.urls;
    }
}
