// Stand-in for the GL ES 2.0 driver (the renderer is not rebuilt): a Robolectric shadow of GLES20
// that answers what libGDX asks before it draws; every other call does nothing.
package link.foggy.blocks.tower.host;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.IntBuffer;

@Implements(GLES20.class)
public class ShadowGLES20Host {
    private static int handles = 0;

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_EXTENSIONS ? "" : "OpenGL ES 2.0 stand-in";
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return ++handles;
    }

    @Implementation
    protected static int glCreateProgram() {
        return ++handles;
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGenTextures(int n, IntBuffer textures) {
        for (int i = 0; i < n; i++) {
            textures.put(textures.position() + i, ++handles);
        }
    }
}
