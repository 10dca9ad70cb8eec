/*
 * Stand-in for jangod's Tag (net.asfun.jangod, a template engine not served by Maven Central).
 * Own small replacement: a custom tag written in a template as {% name helpers %}.
 */
package net.asfun.jangod.lib;

import net.asfun.jangod.interpret.JangodInterpreter;

public interface Tag {

    /** The name the tag is written under in a template. */
    String getName();

    /**
     * The text that replaces the tag.
     *
     * @param helpers     everything after the name inside {% %}, trimmed
     * @param interpreter resolves literals and variables of the current template
     */
    String interpreter(String helpers, JangodInterpreter interpreter);
}
