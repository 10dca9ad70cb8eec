/*
 * Stand-in for jangod's TemplateEngine (net.asfun.jangod, a template engine not served by Maven Central).
 * Own small replacement: reads a UTF-8 template file and renders it with JangodInterpreter.
 */
package net.asfun.jangod.template;

import net.asfun.jangod.interpret.JangodInterpreter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class TemplateEngine {

    public String process(String templateFile, Map<String, Object> bindings) throws IOException {
        InputStream in = new FileInputStream(templateFile);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new JangodInterpreter(bindings).render(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }
}
