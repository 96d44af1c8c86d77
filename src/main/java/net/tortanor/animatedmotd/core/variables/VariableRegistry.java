/*
 * Registers the built-in placeholder variables with the builder, each under its name. Each one
 * pairs an action with default argument values. Animation variables yield a sequence of frames,
 * while replace variables yield one string. The tests use frames that override the defaults, such
 * as {scroll:ab|blink=1|hold=1}.
 */
package net.tortanor.animatedmotd.core.variables;

import com.pelvilia.animatedmotd.api.variables.AnimationVariable;
import com.pelvilia.animatedmotd.api.variables.ReplaceVariable;
import com.pelvilia.animatedmotd.api.variables.VariableBuilder;

import net.tortanor.animatedmotd.variables.ConditionalReplacer;
import net.tortanor.animatedmotd.variables.NullListAnimator;
import net.tortanor.animatedmotd.variables.RangeAnimator;
import net.tortanor.animatedmotd.variables.RegistryReplacer;
import net.tortanor.animatedmotd.variables.ScriptReplacer;
import net.tortanor.animatedmotd.variables.ScrollAnimator;
import net.tortanor.animatedmotd.variables.ScrollAnimator2;
import net.tortanor.animatedmotd.variables.SubstringReplacer;

public final class VariableRegistry {

    private VariableRegistry() {
    }

    public static void register() {
        // Scroll types the text out with the cursor after it. In the tests, ab with blink and hold
        // of 1 gives _, a_, ab_, ab_, _.
        VariableBuilder.register("scroll", new AnimationVariable().withAction(new ScrollAnimator())
                .withArgument("cursor", "_").withArgument("blink", 2).withArgument("hold", 6).withArgument("reverse", "false"));
        VariableBuilder.register("scroll2", new AnimationVariable().withAction(new ScrollAnimator2())
                .withArgument("spacing", 3).withArgument("width", 16).withArgument("order", "left"));
        // Range puts each number from..to in place of the var marker: n# from 1 to 3 gives n1, n2,
        // n3, then wraps.
        VariableBuilder.register("range", new AnimationVariable().withAction(new RangeAnimator())
                .withArgument("var", "#").withArgument("from", 0).withArgument("to", 9));
        VariableBuilder.register("nulls", new AnimationVariable().withAction(new NullListAnimator()));
        // Both branches default to empty, so {if:unknown|then=stranger} prints nothing when the
        // player is known.
        VariableBuilder.register("if", new ReplaceVariable().withAction(new ConditionalReplacer())
                .withArgument("then", "").withArgument("else", ""));
        VariableBuilder.register("var", new ReplaceVariable().withAction(new RegistryReplacer()));
        // Start and end are registered without defaults, unlike the other arguments here.
        VariableBuilder.register("substring", new ReplaceVariable().withAction(new SubstringReplacer())
                .withArgument("start").withArgument("end"));
        // Script evaluates its text with the JavaScript engine; in the tests {script:6*7} gives
        // 42.
        VariableBuilder.register("script", new ReplaceVariable().withAction(new ScriptReplacer()));
    }
}
