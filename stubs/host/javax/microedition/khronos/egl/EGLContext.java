// Stand-in for Android's EGLContext, which Robolectric loads without its native EGL: it comes
// before android-all on the class path, and its EGL reports one display and one GL ES 2.0 config.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "eglGetDisplay":
                        return EGL10.EGL_NO_DISPLAY;
                    case "eglInitialize":
                    case "eglTerminate":
                        return true;
                    case "eglChooseConfig":
                        ((int[]) args[4])[0] = 1;
                        return true;
                    default:
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? false : type == int.class ? 0 : null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
