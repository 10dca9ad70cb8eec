/*
 * Stand-in for the native camera filter engine that the video recorder's filters ran on (a native
 * library, not served). It takes the filter rule strings of setFilterWithConfig ("@adjust ...",
 * "@curve ...") and keeps them, but does NOT interpret them: no colour filter is applied. It only
 * draws the camera's external (OES) texture as it is, turned and mirrored upright, with GLES 2.0.
 */
package com.solvifen.alaya.video.lib.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FilterEngine {
    private static final String VERTEX = "attribute vec4 aPos; attribute vec4 aTex;"
            + " uniform mat4 uPosMatrix; uniform mat4 uTexMatrix; varying vec2 vTex;"
            + " void main() { gl_Position = uPosMatrix * aPos; vTex = (uTexMatrix * aTex).xy; }";
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; uniform samplerExternalOES uTexture; varying vec2 vTex;"
            + " void main() { gl_FragColor = texture2D(uTexture, vTex); }";
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    private final float[] posMatrix = new float[16];
    private int program;
    private String config = "";

    /**
     * Builds the GL program; call on the GL thread.
     */
    public void init() {
        int vs = compile(GLES20.GL_VERTEX_SHADER, VERTEX);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Kept, not applied (see the top of this file).
     */
    public void setFilterWithConfig(String rules) {
        config = rules == null ? "" : rules;
    }

    public String getFilterConfig() {
        return config;
    }

    /**
     * Draws the texture into the current viewport, turned clockwise by degrees, mirrored
     * left-right when asked, scaled by (scaleX, scaleY) to crop or fit.
     */
    public void draw(int oesTexture, float[] texMatrix, int degrees, boolean mirror, float scaleX, float scaleY) {
        Matrix.setIdentityM(posMatrix, 0);
        Matrix.scaleM(posMatrix, 0, mirror ? -scaleX : scaleX, scaleY, 1);
        Matrix.rotateM(posMatrix, 0, -degrees, 0, 0, 1);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uPosMatrix"), 1, false, posMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        ((Buffer) quad).position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        ((Buffer) quad).position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tex);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
