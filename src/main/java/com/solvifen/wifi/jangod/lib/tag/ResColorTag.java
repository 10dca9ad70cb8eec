/*
 * Jangod template tag that resolves its argument to a color resource name and prints that color as
 * hex. It uses the Context bound in the template under Constants.BIND_CONTEXT.
 */
package com.solvifen.wifi.jangod.lib.tag;

import android.content.Context;

import com.solvifen.wifi.ws.Constants;

import net.asfun.jangod.interpret.JangodInterpreter;
import net.asfun.jangod.lib.Tag;

/**
 * 页面标签 {% res_color "name" %}：按名称取应用的颜色资源，输出 #RRGGBB.
 */
public class ResColorTag implements Tag {

    @Override
    public String getName() {
        return "res_color";
    }

    @Override
    public String interpreter(String helpers, JangodInterpreter interpreter) {
        Context context = (Context) interpreter.retraceVariable(Constants.BIND_CONTEXT);
        String name = String.valueOf(interpreter.resolveObject(helpers));
        // getIdentifier returns 0 for an unknown name, and getColor then throws, so the named
        // color must exist.
        int color = context.getResources().getColor(
                context.getResources().getIdentifier(name, "color", context.getPackageName()));
        // Masking drops the alpha byte. For example, 0xFF3366CC prints #3366CC.
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
