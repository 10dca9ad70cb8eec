/*
 * Jangod tag that prints the app's string resource named by its argument, looked up through the
 * bound Context, so the text follows the device language.
 */
package com.solvifen.wifi.jangod.lib.tag;

import android.content.Context;

import com.solvifen.wifi.ws.Constants;

import net.asfun.jangod.interpret.JangodInterpreter;
import net.asfun.jangod.lib.Tag;

/**
 * 页面标签 {% res_str "name" %}：按名称取应用的字符串资源（随系统语言）.
 */
public class ResStrTag implements Tag {

    @Override
    public String getName() {
        return "res_str";
    }

    @Override
    public String interpreter(String helpers, JangodInterpreter interpreter) {
        Context context = (Context) interpreter.retraceVariable(Constants.BIND_CONTEXT);
        String name = String.valueOf(interpreter.resolveObject(helpers));
        // An unknown name gives id 0, which getString rejects with an exception.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
