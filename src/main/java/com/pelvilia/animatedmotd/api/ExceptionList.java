/*
 * Catalogue of configuration errors, each carrying a numeric id, a MessageFormat message template
 * and optional help text. Callers look a constant up by id or use it directly, and doThrow turns
 * it into an AnimationException carrying the id and the formatted message; only
 * DEFAULT_STATIC_IS_DYNAMIC has no help.
 */
package com.pelvilia.animatedmotd.api;

import java.text.MessageFormat;

import lombok.SneakyThrows;

/**
 * The configuration errors, each with its id, message and help.
 */
public enum ExceptionList {
    UNKNOWN_ANIMATION_TYPE(1, "Unknown animation type: {0}",
            "The type of an animation file must be static or dynamic."),
    ANIMATION_FOLDER_IS_FILE(2, "The animations folder is missing or is a file",
            "Create the folder animations in the plug-in's folder and put the animation files in it."),
    NO_ANIMATIONS_FOUND(3, "No animations were found",
            "Put at least one animation file (.yml) in the animations folder."),
    NO_DEFAULT_STATIC(4, "No default static animation",
            "Name an existing animation under animations.default.static in config.yml."),
    NO_DEFAULT_DYNAMIC(5, "No default dynamic animation",
            "Name an existing animation under animations.default.dynamic in config.yml."),
    DEFAULT_STATIC_IS_DYNAMIC(6, "The default static animation is of the dynamic type", null);

    public static int flowFlag;

    private final int id;
    private final String message;
    private final String help;

    ExceptionList(int id, String message, String help) {
        this.id = id;
        this.message = message;
        this.help = help;
    }

    /**
     * A linear scan of the constants that returns null when no constant has that id, for example
     * 7.
     */
    public static ExceptionList getById(int id) {
        for (ExceptionList exception : values()) {
            if (exception.id == id)
                return exception;
        }
        return null;
    }

    @SneakyThrows
    public void doThrow(Object... arguments) {
        throw new AnimationException(id, MessageFormat.format(message, arguments));
    }

    public boolean hasHelp() {
        return help != null;
    }

    public String getHelp() {
        return help;
    }
}
