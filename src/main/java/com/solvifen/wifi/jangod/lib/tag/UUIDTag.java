/*
 * Template tag that ignores its argument and prints a fresh random UUID each time it is rendered,
 * so each page gets new values.
 */
package com.solvifen.wifi.jangod.lib.tag;

import net.asfun.jangod.interpret.JangodInterpreter;
import net.asfun.jangod.lib.Tag;

import java.util.UUID;

/**
 * 页面标签 {% uuid %}：每次输出一个新的随机 UUID（用于链接防缓存）.
 */
public class UUIDTag implements Tag {

    @Override
    public String getName() {
        return "uuid";
    }

    @Override
    public String interpreter(String helpers, JangodInterpreter interpreter) {
        return UUID.randomUUID().toString();
    }
}
