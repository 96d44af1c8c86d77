package net.tortanor.animatedmotd.cache;

import com.pelvilia.animatedmotd.api.variables.PlayerData;

import java.util.ArrayList;
import java.util.List;

import net.tortanor.animatedmotd.animation.PingSession;

//base class for every single var
public class FrameSequence<T> {
	protected List<T> frames = new ArrayList<>(); // list of frames
	protected final int delay; // ticks each frame is shown
	private static final String[] STRINGS;
	
	static {
		String[] encoded = new String[] { "", "" };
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
				key = 59;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 62;
				break;
			case 3:
				key = 68;
				break;
			default:
				key = 103;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public FrameSequence(int delay) {
		this.delay = delay;
	}
	
	public T getFrame(final int ticks, final PingSession session) {
		int frame = ticks / delay % frames.size(); // calculate frame number
		if (frame == 0)
			refresh(session); // do refresh check
		return frames.get(frame); // get frame
	}
	
	// frames collection setter
	private void setFrames(List<T> frames) {
		this.frames = frames;
	}
	
	public void refresh(final PingSession session) {
		setFrames(loadFrames(session.getPlayerData()));
	}
	
	// is sequence provided with any frames?
	public boolean hasFrames() {
		return frames.size() != 0;
	}
	
	// ticks each frame is shown
	public int getDelay() {
		return delay;
	}
	
	// returns size of collection
	public int frameCount() {
		return frames.size();
	}
	
	// loads frames
	public List<T> loadFrames(PlayerData player) {
		throw new UnsupportedOperationException(STRINGS[0]);
	}
	
	// return clone
	@Override
	public FrameSequence<T> clone() {
		throw new UnsupportedOperationException(STRINGS[1]);
	}
}
