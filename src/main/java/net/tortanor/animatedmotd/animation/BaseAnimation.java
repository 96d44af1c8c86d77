/*
 * Holds the sequences an animation is built from: two description lines, a version text, any
 * number of hover lines and a favicon. Playback reads each part through these getters, and a null
 * sequence leaves that part of the response untouched.
 */
package net.tortanor.animatedmotd.animation;

import java.util.ArrayList;
import java.util.List;

import net.tortanor.animatedmotd.cache.ImageSequence;
import net.tortanor.animatedmotd.cache.TextSequence;

/**
 * The sequences of an animation: two MOTD lines, the version text, the hover lines and the favicon.
 */
public abstract class BaseAnimation {

    private TextSequence motd1Sequence;
    private TextSequence motd2Sequence;
    private TextSequence versionSequence;
    /**
     * Filled only through addHoverSequence; the order of addition is the order of the hover lines.
     */
    private final List<TextSequence> hoverSequences = new ArrayList<>();
    private ImageSequence imageSequence;

    public TextSequence getMotd1Sequence() {
        return motd1Sequence;
    }

    public void setMotd1Sequence(TextSequence motd1Sequence) {
        this.motd1Sequence = motd1Sequence;
    }

    public TextSequence getMotd2Sequence() {
        return motd2Sequence;
    }

    public void setMotd2Sequence(TextSequence motd2Sequence) {
        this.motd2Sequence = motd2Sequence;
    }

    public TextSequence getVersionSequence() {
        return versionSequence;
    }

    public void setVersionSequence(TextSequence versionSequence) {
        this.versionSequence = versionSequence;
    }

    /**
     * Returns the live list, so changes made through it alter the animation.
     */
    public List<TextSequence> getHoverSequences() {
        return hoverSequences;
    }

    public void addHoverSequence(TextSequence sequence) {
        hoverSequences.add(sequence);
    }

    public ImageSequence getImageSequence() {
        return imageSequence;
    }

    public void setImageSequence(ImageSequence imageSequence) {
        this.imageSequence = imageSequence;
    }
}
