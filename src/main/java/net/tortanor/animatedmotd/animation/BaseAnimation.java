package net.tortanor.animatedmotd.animation;

import java.util.ArrayList;
import java.util.List;

import net.tortanor.animatedmotd.cache.ImageSequence;
import net.tortanor.animatedmotd.cache.TextSequence;

/**
 * The sequences of an animation: two MOTD lines, the version text, the hover lines and the favicon.
 */
public abstract class BaseAnimation {

    private TextSequence firstSequence;
    private TextSequence secondSequence;
    private TextSequence thirdSequence;
    private final List<TextSequence> numberedSequences = new ArrayList<>();
    private ImageSequence imageSequence;

    public TextSequence getFirstSequence() {
        return firstSequence;
    }

    public void setFirstSequence(TextSequence firstSequence) {
        this.firstSequence = firstSequence;
    }

    public TextSequence getSecondSequence() {
        return secondSequence;
    }

    public void setSecondSequence(TextSequence secondSequence) {
        this.secondSequence = secondSequence;
    }

    public TextSequence getThirdSequence() {
        return thirdSequence;
    }

    public void setThirdSequence(TextSequence thirdSequence) {
        this.thirdSequence = thirdSequence;
    }

    public List<TextSequence> getNumberedSequences() {
        return numberedSequences;
    }

    public void addNumberedSequence(TextSequence sequence) {
        numberedSequences.add(sequence);
    }

    public ImageSequence getImageSequence() {
        return imageSequence;
    }

    public void setImageSequence(ImageSequence imageSequence) {
        this.imageSequence = imageSequence;
    }
}
