/*
 * End-to-end favicon tests. A login fetches the player's head image from the test web folder into
 * the cache, where it becomes the favicon and is fetched again only after image-max-age is set to
 * 0. A two-frame GIF is read into favicon frames by both the default reader and the frames reader,
 * and no open file is left behind. The helpers draw solid 64 by 64 images and read back a
 * favicon's centre pixel.
 */
package net.tortanor.animatedmotd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

class ImageTest {

    private static BufferedImage image(Color color) {
        // A solid fill, so any pixel, including the centre one that favicon reads, has the chosen
        // colour.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        var graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 64, 64);
        return image;
    }

    private static byte[] png(Color color) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image(color), "png", out);
        return out.toByteArray();
    }

    private static byte[] gif(Color... colors) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writing a sequence makes each colour its own GIF frame instead of a single image.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.prepareWriteSequence(null);
            for (Color color : colors)
                writer.writeToSequence(new IIOImage(image(color), null, null), null);
            writer.endWriteSequence();
        }
        return out.toByteArray();
    }

    /** The colour in the middle of a frame's favicon. */
    private static Color favicon(ProxyRun.Frame frame) throws Exception {
        // The favicon is a data URI; everything after the first comma is the Base64 image.
        String data = frame.json().get("favicon").getAsString();
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(data.substring(data.indexOf(',') + 1))));
        // Color(int) ignores the alpha byte and builds an opaque colour, so it equals constants
        // such as Color.RED.
        return new Color(image.getRGB(32, 32));
    }

    @Test
    void aLoginDownloadsThePlayersImageWhichBecomesTheFavicon() throws Exception {
        try (ProxyRun proxy = new ProxyRun().write("web/heads/Steve.png", png(Color.RED)).start()) {
            proxy.await("Placeholders are ready.");
            proxy.command("login Steve 069a79f4-44e9-4726-a5be-fca90e38aaf5 127.0.0.5", "login Steve done");
            Path cached = proxy.data.resolve("cache/Steve-head.png");
            // Polls for the cached file up to 50 times at 100 ms, about five seconds, before the
            // assertion fails.
            for (int i = 0; i < 50 && !Files.exists(cached); i++)
                Thread.sleep(100);
            assertTrue(Files.exists(cached), proxy.output());
            Thread.sleep(200);
            assertEquals(Color.RED, favicon(proxy.ping("127.0.0.5", "localhost", 1).get(0)));
            proxy.await("[web] GET /heads/Steve.png 200");

            // A second login while the image is fresh must not fetch it again, so exactly one
            // download line remains.
            proxy.command("login Steve 069a79f4-44e9-4726-a5be-fca90e38aaf5 127.0.0.5", "login Steve done");
            Thread.sleep(500);
            assertEquals(1, downloads(proxy), "a fresh image is kept");
            // A max age of 0 makes the cached image old at once, so after the reload the next
            // login must fetch it a second time.
            proxy.set("image-max-age", "0");
            proxy.command("motdreload", "AnimatedMOTD reloaded.");
            proxy.command("login Steve 069a79f4-44e9-4726-a5be-fca90e38aaf5 127.0.0.5", "login Steve done");
            for (int i = 0; i < 20 && downloads(proxy) < 2; i++)
                Thread.sleep(100);
            assertEquals(2, downloads(proxy), "an old image is downloaded again");
        }
    }

    private static long downloads(ProxyRun proxy) {
        // Counts exact log lines, so each successful fetch of the image adds one.
        return proxy.output().lines().filter(line -> line.equals("[web] GET /heads/Steve.png 200")).count();
    }

    @Test
    void gifFramesAreReadEitherWay() throws Exception {
        // Both animations read the same GIF, one with the default reader and one with reader
        // frames. The config edit serves the first to localhost and the second to the second host.
        try (ProxyRun proxy = new ProxyRun().write("plugins/AnimatedMOTD/anim.gif", gif(Color.RED, Color.BLUE))
                .write("plugins/AnimatedMOTD/animations/gif.yml", "type: static\ninterval: 50\nrepeat: 1\n"
                        + "image:\n  file: anim.gif\n")
                .write("plugins/AnimatedMOTD/animations/plain.yml", "type: static\ninterval: 50\nrepeat: 1\n"
                        + "image:\n  file: anim.gif\n  reader: frames\n")
                .write("plugins/AnimatedMOTD/hosts.yml", "hosts: [localhost, 127.0.0.2]\n")
                .edit("config.yml", "    static: static\n", "    static: gif\n  127.0.0.2:\n    static: plain\n    dynamic: plain\n")
                .start()) {
            proxy.await("Placeholders are ready.");
            for (String host : new String[] {"localhost", "127.0.0.2"}) {
                List<ProxyRun.Frame> frames = proxy.ping("127.0.0.5", host, 1);
                // Two GIF frames at repeat 1, plus the pong, make three frames per ping.
                assertEquals(3, frames.size(), frames.toString());
                assertEquals(Color.RED, favicon(frames.get(0)), host);
                assertEquals(Color.BLUE, favicon(frames.get(1)), host);
            }
            int open = 0;
            // Counts the proxy process's open descriptors under /proc that resolve to the GIF, so
            // the test needs a /proc file system as on Linux.
            for (File fd : new File("/proc/" + proxy.pid() + "/fd").listFiles())
                if (fd.getCanonicalPath().endsWith("anim.gif"))
                    open++;
            assertEquals(0, open, "the GIF is closed once read");
        }
    }
}
