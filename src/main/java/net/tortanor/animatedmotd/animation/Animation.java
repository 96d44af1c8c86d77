package net.tortanor.animatedmotd.animation;

import com.pelvilia.animatedmotd.api.ExceptionList;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.cache.ImageSequence;
import net.tortanor.animatedmotd.cache.TextSequence;
import net.tortanor.animatedmotd.status.Config;

public class Animation extends BaseAnimation {

    private static final HashMap<String, Animation> animations = new HashMap<>();
    private static final HashMap<String, Animation> staticByHost = new HashMap<>();
    private static final HashMap<String, Animation> dynamicByHost = new HashMap<>();
    private static Animation defaultStatic;
    private static Animation defaultDynamic;

    public static String fileExtension = decode("#5<^");


    private final String name;
    private final AnimationType type;
    private int offset = 0;
    private int repeat = -1;
    private int interval = 500;

    private Animation(String name, AnimationType type) {
        this.name = name;
        this.type = type;
    }

    static Animation create(String name, Config config) {
        Animation anim = null;
        AnimationType type = AnimationType.get(config.getString(strings[14]));
        if (type != null) {
            anim = new Animation(name, type);
            anim.interval = config.getInt(strings[12], 500);
            anim.offset = config.getInt(strings[15], 0);
            anim.repeat = config.getInt(strings[21], 5);

            anim.setMotd1Sequence(new TextSequence(config.getSection(strings[13])));
            anim.setMotd2Sequence(new TextSequence(config.getSection(strings[19])));
            anim.setVersionSequence(new TextSequence(config.getSection(strings[20])));
            // numbered entries are read until the first missing index
            for (int i = 1; i < Integer.MAX_VALUE; i++) {
                if (config.getValue(new StringBuilder().append(strings[17]).append(i).toString()) != null) {
                    anim.addHoverSequence(new TextSequence(config.getSection(strings[11] + i)));
                } else {
                    break;
                }
            }
            anim.setImageSequence(new ImageSequence(config.getSection(strings[16])));
        } else {
            ExceptionList.UNKNOWN_ANIMATION_TYPE.doThrow(config.getString(strings[18]));
        }
        return anim;
    }

    public int getOffset() {
        return offset;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getInterval() {
        return interval;
    }

    public AnimationType getType() {
        return type;
    }

    public static void loadAnimations() {
        AnimatedMotd plugin = AnimatedMotd.getInstance();
        animations.clear();
        staticByHost.clear();
        dynamicByHost.clear();
        defaultStatic = defaultDynamic = null;
        File basepath;
        File[] files = (basepath = new File(plugin.getEnvironment().getDataFolder(), strings[5])).listFiles();
        if (files == null) {
            ExceptionList.ANIMATION_FOLDER_IS_FILE.doThrow();
        } else if (files.length == 0) {
            ExceptionList.NO_ANIMATIONS_FOUND.doThrow();
        }
        files = basepath.listFiles();

        int count = files.length;

        for (int i = 0; i < count; i++) {
            File file = files[i];
            if (file.getName().endsWith(strings[0])) {
                String name = file.getName().replace(strings[2], "");
                Config config = plugin.getEnvironment().loadConfig(name, file);
                animations.put(name, create(name, config));
            }
        }

        Config animationsConfig = plugin.getConfig().getSection(strings[6]);
        Iterator<String> iterator = animationsConfig.getKeys(false).iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            Config section = animationsConfig.getSection(key);
            Animation static_ = animations.get(section.getString(strings[1]));
            Animation dynamic_ = animations.get(section.getString(strings[9]));
            if (key.equalsIgnoreCase(strings[8])) {
                defaultStatic = static_;
                defaultDynamic = dynamic_;
            } else {
                // walk down single-child sections until the animation entries are reached
                StringBuilder path = new StringBuilder(key);
                List<String> list = null;
                while ((list = new ArrayList<>(animationsConfig.getSection(path.toString()).getKeys(false))) != null && list.size() > 0 && !list.get(0).equalsIgnoreCase(strings[7]) && !list.get(0).equalsIgnoreCase(strings[10])) {
                    path.append(".").append(list.get(0));
                }
                static_ = animations.get(animationsConfig.getSection(path.toString()).getString(strings[3]));
                dynamic_ = animations.get(animationsConfig.getSection(path.toString()).getString(strings[4]));
                staticByHost.put(path.toString(), static_);
                dynamicByHost.put(path.toString(), dynamic_);
            }
        }
        if (defaultStatic == null) {
            ExceptionList.NO_DEFAULT_STATIC.doThrow();
            return;
        }
        if (defaultDynamic == null) {
            ExceptionList.NO_DEFAULT_DYNAMIC.doThrow();
            return;
        }
        if (defaultStatic.getType() == AnimationType.DYNAMIC) {
            ExceptionList.DEFAULT_STATIC_IS_DYNAMIC.doThrow();
        }
    }

    public static Animation getStaticForHost(InetAddress address) {
        Animation anim = staticByHost.get(address.getHostName());
        return anim != null ? anim : defaultStatic;
    }

    public static Animation getDynamicForHost(InetAddress address) {
        Animation anim = dynamicByHost.get(address.getHostName());
        return anim != null ? anim : defaultDynamic;
    }

    private static final String[] strings = new String[22];
    static {
        String[] encoded = {
                "#5<^", "~80FUn", "#5<^", "~80FUn", "i5?SQd/", "l\"8_]y%>\\O", "l\"8_]y%>\\O", "~80FUn", "i)7SIa8", "i5?SQd/", "i5?SQd/",
                "e#'WN", "d\"%WN{-=", "`#%V\r", "y5!W", "b*7AYy", "d!0UY", "e#'WN", "y5!W", "`#%V\u000e", "{)#AUb\"", "\u007f)!W]y"
        };
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    // XOR-decodes an encoded constant with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 50;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
