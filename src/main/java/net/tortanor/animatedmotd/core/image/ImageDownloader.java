package net.tortanor.animatedmotd.core.image;

import com.google.common.io.ByteStreams;
import com.pelvilia.animatedmotd.api.variables.PlayerData;
import com.pelvilia.animatedmotd.api.variables.VariableBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;
import java.util.UUID;

import net.tortanor.animatedmotd.core.AnimatedMotd;

class ImageDownloader implements Runnable {

	final String playerName;

	final UUID playerId;

	final InetAddress address;

	final ImageCache cache;

	ImageDownloader(ImageCache cache, String playerName, UUID playerId, InetAddress address) {
		this.cache = cache;
		this.playerName = playerName;
		this.playerId = playerId;
		this.address = address;
		if (AnimatedMotd.reloadCount != 0)
			ImageCache.pendingCount++;
	}

	@Override
	public void run() {
		int counter = ImageCache.pendingCount;
		final PlayerData data = AnimatedMotd.getInstance().getDataStore().save(playerName, playerId, address);
		data.startAnimating();
		for (Map.Entry<String, String> request : ImageCache.getUrls(cache).entrySet()) {
			String imgName = MessageFormat.format(strings[3],
					data.getName(), request.getKey());
			File file = new File(ImageCache.cacheDir, imgName);
			if (!isInsideDirectory(ImageCache.cacheDir, file))
				continue;
			// A cached file that is still fresh is kept and not downloaded again
			if (counter == 0 && file.exists()) {
				if (System.currentTimeMillis() - file.lastModified() > AnimatedMotd.getInstance()
						.getConfig().getLong(strings[0])) {
					file.delete();
				} else {
					continue;
				}
			}
			// Download the url to the cache
			HttpURLConnection httpConnection = null;
			OutputStream stream = null;
			try {
				httpConnection = (HttpURLConnection) new URL(VariableBuilder.parseString(
						request.getValue(), data)).openConnection();
				httpConnection.setRequestProperty(strings[1], strings[4]);
				if (counter != 0 || httpConnection.getContentType() != null) {
					if (strings[2].equalsIgnoreCase(
									httpConnection.getContentType())) {
						stream = new FileOutputStream(new File(ImageCache.cacheDir, imgName));
						ByteStreams.copy(httpConnection.getInputStream(), stream);
						stream.close();
						stream = null;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
				// a stream still open here holds a part-copied image, which is not kept
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						// ignored
					}
					file.delete();
				}
			}
			if (counter != 0)
				AnimatedMotd.reloadCount++;
		}
	}

	private static boolean isInsideDirectory(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator))
				basePath += File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	private static final String[] strings = new String[5];

	static {
		char[] array = "n\u0004x\u0014w*\u0004x\u000b?f\u000e|".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 7;
				break;
			case 1:
				k = 105;
				break;
			case 2:
				k = 25;
				break;
			case 3:
				k = 115;
				break;
			default:
				k = 18;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[0] = new String(array).intern();
		array = "R\u001a|\u0001?F\u000e|\u001df".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 7;
				break;
			case 1:
				k = 105;
				break;
			case 2:
				k = 25;
				break;
			case 3:
				k = 115;
				break;
			default:
				k = 18;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[1] = new String(array).intern();
		array = "n\u0004x\u0014w(\u0019w\u0014".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 7;
				break;
			case 1:
				k = 105;
				break;
			case 2:
				k = 25;
				break;
			case 3:
				k = 115;
				break;
			default:
				k = 18;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[2] = new String(array).intern();
		array = "|Yd^i6\u00147\u0003|`".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 7;
				break;
			case 1:
				k = 105;
				break;
			case 2:
				k = 25;
				break;
			case 3:
				k = 115;
				break;
			default:
				k = 18;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[3] = new String(array).intern();
		array = "J\u0006c\u001a~k\u00086F<7".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 7;
				break;
			case 1:
				k = 105;
				break;
			case 2:
				k = 25;
				break;
			case 3:
				k = 115;
				break;
			default:
				k = 18;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[4] = new String(array).intern();
	}

}
