package net.tortanor.animatedmotd.cache;

import com.pelvilia.animatedmotd.api.variables.PlayerData;
import com.pelvilia.animatedmotd.api.variables.VariableBuilder;

import java.util.ArrayList;
import java.util.List;

import net.tortanor.animatedmotd.status.Config;

//Sequence of text frames
public class TextSequence extends FrameSequence<String> {
	private final Config config;
	private static final String[] STRINGS;
	
	static {
		String[] encoded = new String[] { "M\u0000!\u001b4M\n", "N\u001c!\u0014=[", "L\u000b,\u0018!" };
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
				key = 40;
				break;
			case 1:
				key = 110;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 121;
				break;
			default:
				key = 88;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public TextSequence(Config config) {
		super(config.getInt(STRINGS[2], 1));
		this.config = config;
	}
	
	@Override
	public List<String> loadFrames(PlayerData player) {
		List<String> list = new ArrayList<>();
		if (config.getBoolean(STRINGS[0], true)) {
			for (String line : config.getStringList(STRINGS[1])) {
				list.addAll(VariableBuilder.parse(line, player));
			}
		}
		return list;
	}
	
	@Override
	public FrameSequence<String> clone() {
		FrameSequence<String> text = new TextSequence(config);
		text.frames = new ArrayList<>(frames);
		return text;
	}
}
