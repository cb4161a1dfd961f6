package com.module.videoplayer;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's GPU (Robolectric has none): shaders compile, programs link, and shaders, programs,
 * textures and variable locations get names, so the renderers set themselves up; nothing is drawn.
 */
@Implements(GLES20.class)
public class ShadowGLES20 {
    private static int lastName = 0;

    @Implementation
    protected static int glCreateShader(int type) {
        return ++lastName;
    }

    @Implementation
    protected static int glCreateProgram() {
        return ++lastName;
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int name, int[] params, int offset) {
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int name, int[] params, int offset) {
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return ++lastName;
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return ++lastName;
    }

    @Implementation
    protected static void glGenTextures(int count, int[] textures, int offset) {
        for (int i = 0; i < count; i++)
            textures[offset + i] = ++lastName;
    }
}
