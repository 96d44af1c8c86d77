package net.tortanor.animatedmotd.animation;

public enum AnimationType {
    /** for clients that no player is known for */
    STATIC,
    /** for remembered players */
    DYNAMIC;

    /**
     * @return the type of that name, or null when there is none
     */
    public static AnimationType get(String name) {
        for (AnimationType type : values()) {
            if (type.name().equalsIgnoreCase(name))
                return type;
        }
        return null;
    }
}
