/*
 * Stand-in for jangod's TagLibrary (net.asfun.jangod, a template engine not served by Maven Central).
 * Own small replacement: the process-wide registry of custom tags, looked up by name while rendering.
 */
package net.asfun.jangod.lib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TagLibrary {

    private static final Map<String, Tag> TAGS = new ConcurrentHashMap<String, Tag>();

    public static void addTag(Tag tag) {
        TAGS.put(tag.getName(), tag);
    }

    public static Tag getTag(String name) {
        return TAGS.get(name);
    }
}
