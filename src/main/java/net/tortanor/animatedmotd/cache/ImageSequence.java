package net.tortanor.animatedmotd.cache;

import com.pelvilia.animatedmotd.api.variables.PlayerData;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.animation.PingSession;
import net.tortanor.animatedmotd.core.image.ImageCache;
import net.tortanor.animatedmotd.status.Config;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//Sequence retireves images
public class ImageSequence extends FrameSequence<BufferedImage> {
	private boolean looping;
	private Config config;
	private static final String[] STRINGS;
	
	static {
		String[] encoded = new String[] { "x_\u0018\u0017", "pU\u001b\u00060", "sY\u0011", "}]\u0016\u0000,\\U\u001e\u0000!`", "sY\u0011", "}]\u0016\u0000,CY\u0013\u0013!", "}]\u0016\u0000,XU\u0011\u0013\u0019{C\u001e\u0013 {^", "}]\u0016\u0000,\\U\u001e\u0000!`", "]]\u0016\u0000,PU\u0004\u0004;}@\u0003\u0008;", "}]\u0016\u0000,@_\u00077&gY\u0003\u000e&z", "~Q\u0001\u00061KY\u001a\u0006.qY\u00188.}V(\u000e$uW\u00128x:\u0000", "}]\u0016\u0000,@_\u00077&gY\u0003\u000e&z", "}]\u0016\u0000,XU\u0011\u0013\u0019{C\u001e\u0013 {^", "}]\u0016\u0000,CY\u0013\u0013!", "o\u0000\nJ2%MY\u0017's", "rY\u001b\u0002", "yU\u0005\u0000,", ":W\u001e\u0001", "fU\u0016\u0003,f",
				":@\u0019\u0000", "rB\u0016\n,g" };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}
	
	// xor-decodes an obfuscated string
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 20;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 103;
				break;
			default:
				key = 73;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ImageSequence(Config config) {
		super(config.getInt(STRINGS[1], 1));
		this.looping = config.getBoolean(STRINGS[0], true);
		this.config = config;
	}
	
	@Override
	public BufferedImage getFrame(final int ticks, final PingSession session) {
		if (!looping) {
			if (ticks / delay >= frames.size()) {
				return frames.get(frames.size() - 1);
			}
		}
		return super.getFrame(ticks, session);
	}
	
	@Override
	public List<BufferedImage> loadFrames(PlayerData player) {
		String file = config.getString(STRINGS[15]);
		List<BufferedImage> images = new ArrayList<>();
		if (file.endsWith(STRINGS[17])) {
			File f = new File(AnimatedMotd.getInstance().getEnvironment().getDataFolder(),file);
			if (f.exists()) {
				try {
					String reader = config.getString(STRINGS[18], STRINGS[16]);
					if (reader.equalsIgnoreCase(STRINGS[20]))
						images = readFrames(f);
					else
						images = readGifFrames(f);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (file.endsWith(STRINGS[19])) {
			File f = new File(AnimatedMotd.getInstance().getEnvironment().getDataFolder(),file);
			if (f.exists()) {
				try {
					images = Arrays.asList(ImageIO.read(f));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (player != null) {
				File f = new File(ImageCache.cacheDir, MessageFormat.format(STRINGS[14], player.getName(), file));
				if (f.exists()) {
					try {
						images = Arrays.asList(ImageIO.read(f));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return images;
	}
	
	@Override
	public FrameSequence<BufferedImage> clone() {
		FrameSequence<BufferedImage> frame = new ImageSequence(config);
		frame.frames = new ArrayList<>(frames);
		return frame;
	}
	
	private static List<BufferedImage> readFrames(File file) throws IOException {
		try (ImageInputStream stream = ImageIO.createImageInputStream(file)) {
			List<BufferedImage> images = new ArrayList<>();
			Iterator<ImageReader> readers = ImageIO.getImageReadersBySuffix(STRINGS[2]);
			if (readers.hasNext()) {
				ImageReader reader = readers.next();
				reader.setInput(stream);
				try {
					for (int i = 0; i < reader.getNumImages(true); i++) {
						images.add(reader.read(i));
					}
				} finally {
					reader.dispose();
				}
			}
			return images;
		}
	}
	
	// draws every frame onto a canvas sized by the first frame
	public static List<BufferedImage> readGifFrames(File file) throws IOException {
		List<BufferedImage> images = new ArrayList<>();
		BufferedImage master = null;
		String[] specs = new String[] { STRINGS[12], STRINGS[11], STRINGS[13], STRINGS[3] };
		ImageReader reader = ImageIO.getImageReadersByFormatName(STRINGS[4]).next();
		try (ImageInputStream stream = ImageIO.createImageInputStream(file)) {
			reader.setInput(stream, false);
			for (int i = 0; i < reader.getNumImages(true); i++) {
				BufferedImage image = reader.read(i);
				IIOMetadata metadata = reader.getImageMetadata(i);
				Node tree = metadata.getAsTree(STRINGS[10]);
				NodeList children = tree.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node node = children.item(j);
					if (node.getNodeName().equals(STRINGS[8])) {
						Map<String, Integer> imageAttr = new HashMap<>();
						for (String spec : specs) {
							Node item = node.getAttributes().getNamedItem(spec);
							imageAttr.put(spec, Integer.valueOf(item.getNodeValue()));
						}
						if (i == 0) {
							master = new BufferedImage(imageAttr.get(STRINGS[5]),
									imageAttr.get(STRINGS[7]),
									BufferedImage.TYPE_INT_ARGB);
						}
						master.getGraphics().drawImage(image,
								imageAttr.get(STRINGS[6]),
								imageAttr.get(STRINGS[9]),
								null);
					}
				}
				images.add(copyImage(master));
			}
		} finally {
			reader.dispose();
		}
		return images;
	}
	
	private static BufferedImage copyImage(BufferedImage image) {
		ColorModel cm = image.getColorModel();
		boolean isAlphaPre = cm.isAlphaPremultiplied();
		WritableRaster raster = image.copyData(null);
		return new BufferedImage(cm, raster, isAlphaPre, null);
	}
}
