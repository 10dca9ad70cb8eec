/*
 * Renders templates from SERV_ROOT_DIR with Jangod. Names registered through addCacheTemps are
 * kept after their first render and then served from memory; every other template is rendered on
 * each call. Both collections are thread-safe because server threads render at the same time.
 */
package com.solvifen.wifi.ws.serv;

import com.solvifen.wifi.ws.Constants;

import net.asfun.jangod.template.TemplateEngine;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 渲染 SERV_ROOT_DIR 下的页面模板；addCacheTemps 登记的模板（错误页）只渲染一次，之后从内存返回.
 */
public class TempCacheFilter {

    private static final Set<String> CACHE_TEMPS = Collections.synchronizedSet(new HashSet<String>());
    private static final Map<String, String> CACHE = new ConcurrentHashMap<String, String>();

    public static void addCacheTemps(String... names) {
        Collections.addAll(CACHE_TEMPS, names);
    }

    public static String filter(String name, Map<String, Object> bindings) throws IOException {
        String page = CACHE.get(name);
        if (page == null) {
            page = new TemplateEngine().process(Constants.Config.SERV_ROOT_DIR + "/" + name, bindings);
            // A cached page ignores later bindings, so only templates whose output never changes
            // belong in this set.
            if (CACHE_TEMPS.contains(name)) {
                CACHE.put(name, page);
            }
        }
        return page;
    }
}
