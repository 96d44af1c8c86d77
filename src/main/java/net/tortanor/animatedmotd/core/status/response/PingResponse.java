package net.tortanor.animatedmotd.core.status.response;

import java.awt.image.BufferedImage;
import java.util.Map;

/**
 * One status response to a client, in the platform's own type T.
 */
public interface PingResponse<T> {

    void setDescription(String description);

    void setFavicon(BufferedImage favicon);

    void setVersion(String version, int protocol);

    void setSample(String[] sample);

    Map.Entry<String, Integer> getVersionInfo();

    T getPing();

    void setOnline(int online);

    void setMax(int max);
}
