/*
 * Base for placeholder variables that collect positional arguments in order and named arguments by
 * key. Both collections start empty in the constructor. Subclasses implement the three
 * withArgument overloads and return themselves so calls can be chained.
 */
package com.pelvilia.animatedmotd.api.variables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractVariable {
	protected List<String> arguments;
    protected HashMap<String, String> namedArguments;

    public AbstractVariable() {
        arguments = new ArrayList<String>();
        namedArguments = new HashMap<String, String>();
    }

    public abstract AbstractVariable withArgument(String argument);

    public abstract AbstractVariable withArgument(String name, String value);

    public abstract AbstractVariable withArgument(String name, int value);

}
