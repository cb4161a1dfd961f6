package com.module.videoplayer.database;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;

import com.module.videoplayer.log.MediaUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Helper methods
 *
 */

public class ShaderUtils {

    /**
     * Creates a new program from the supplied vertex and fragment shaders.
     *
     * @return A handle to the program, or 0 on failure.
     */
    public static int createProgramFromResources(Context context, int vertexShaderId, int fragmentShaderId) {

        // Both resources are read before any GL call, so an unknown resource id throws a
        // RuntimeException before any shader object is created.
        String vsSource = readResourceText(context, vertexShaderId);
        String fsSource = readResourceText(context, fragmentShaderId);
        return createProgram(vsSource, fsSource);
    }

    /**
     * Creates a new program from the supplied vertex and fragment shaders.
     *
     * @return A handle to the program, or 0 on failure.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {

        // Every GL call here needs a current GL context on the calling thread. A shader that fails
        // to compile comes back as 0 and is still passed on to linking. Both shaders are deleted
        // once linked; the program keeps them until it is deleted itself.
        int vertexShaderId = compileVertexShader(vertexSource);
        int fragmentShaderId = compileFragmentShader(fragmentSource);

        int programId = linkProgram(vertexShaderId, fragmentShaderId);
        GLES20.glDeleteShader(vertexShaderId);
        GLES20.glDeleteShader(fragmentShaderId);
        return programId;
    }

    public static int compileVertexShader(String shaderCode) {
        return compileShader(GLES20.GL_VERTEX_SHADER, shaderCode);
    }

    public static int compileFragmentShader(String shaderCode) {
        return compileShader(GLES20.GL_FRAGMENT_SHADER, shaderCode);
    }

    /**
     * Returns the shader handle, or 0 if the shader could not be created or did not compile. A
     * shader that fails to compile is deleted before returning.
     */
    private static int compileShader(int shaderType, String shaderCode) {
        final int shaderId = GLES20.glCreateShader(shaderType);
        if (shaderId == 0) {
            MediaUtils.logInfo("[compileShader] Could not create new shader.");
            return 0;
        }
        GLES20.glShaderSource(shaderId, shaderCode);
        GLES20.glCompileShader(shaderId);

        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        // The info log is written on success too, together with the full source, so compiler
        // warnings also reach the log.
        MediaUtils.logInfo("[compileShader] Results of compiling source:" + "\n" + shaderCode + "\n:" + GLES20.glGetShaderInfoLog(shaderId));

        if (compileStatus[0] == 0) {
            GLES20.glDeleteShader(shaderId);
            MediaUtils.logInfo("[compileShader] Compilation of shader failed.");
            return 0;
        }
        return shaderId;
    }

    /**
     * Returns the program handle or 0. The attached shaders are not deleted here; deleting them
     * stays with the caller.
     */
    public static int linkProgram(int vertexShaderId, int fragmentShaderId) {
        // Link them into a shader program.
        final int programId = GLES20.glCreateProgram();

        if (programId == 0) {
            MediaUtils.logInfo("[linkProgram] Could not create new program.");
            return 0;
        }

        GLES20.glAttachShader(programId, vertexShaderId);
        GLES20.glAttachShader(programId, fragmentShaderId);

        GLES20.glLinkProgram(programId);

        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);

        MediaUtils.logInfo("[linkProgram] Results of linking program:\n" + GLES20.glGetProgramInfoLog(programId));

        // A program that fails to link is deleted, so a 0 return leaves no program object behind.
        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(programId);
            MediaUtils.logInfo("[linkProgram] Linking of program failed.");
            return 0;
        }
        return programId;
    }

    /**
     * Converts a raw text file into a string.
     *
     * @param resourceId The resource ID of the raw text file about to be turned into a shader.
     * @return The contents of the text file; a RuntimeException is thrown in case of error.
     */
    public static String readResourceText(Context context, int resourceId) {

        StringBuilder body = new StringBuilder();
        InputStream inputStream;
        InputStreamReader inputStreamReader;
        BufferedReader bufferedReader;
        String nextLine;

        try {
            inputStream = context.getResources().openRawResource(resourceId);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            // readLine strips line terminators, so each line gets '\n' back; without it a #version
            // line or a // comment would run into the next line. An empty resource gives "", and
            // any other result ends with '\n'.
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
            bufferedReader.close();
        } catch (IOException e) {
            throw new RuntimeException("[readTextFileFromResource] Could not open resource: " + resourceId, e);
        } catch (Resources.NotFoundException nfe) {
            throw new RuntimeException("[readTextFileFromResource] Resource not found: " + resourceId, nfe);
        }
        return body.toString();
    }
}
