package meet.screen;

import android.graphics.Rect;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.content.Intent;
import android.view.Surface;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the system's screen capture, which Robolectric lacks: the projection token that the
 * capture-consent screen hands back, and the pixels of the screen mirrored into a capture surface.
 * The screen shows grey with one bright region (what the face stand-in reads as a face); each
 * frame() is one mirrored frame. Tests install ScreenImage with @Config(shadows = ...).
 */
public class ScreenCaptureStandIn {

    private static volatile Rect bright = new Rect();

    /** The consent screen's answer: an Intent carrying a projection token that allows everything. */
    public static Intent consent() {
        Binder token = new Binder();
        Object projection = Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, args) -> {
                    if (m.getName().equals("asBinder")) return token;
                    if (m.getName().equals("applyVirtualDisplayFlags")) return args[0];
                    Class<?> type = m.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                });
        token.attachInterface((IMediaProjection) projection, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    /** The screen shows region bright and is mirrored once into the capture surface. */
    public static void frame(Surface capture, Rect region) {
        bright = region;
        capture.unlockCanvasAndPost(capture.lockCanvas(null));
    }

    /** A captured image's YUV planes: the screen at the reader's size, luma bright inside the region. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class ScreenImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Object image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int format, long usage) throws Exception {
            ImageReader reader = ReflectionHelpers.getField(image, "this$0");
            int w = reader.getWidth();
            int h = reader.getHeight();
            byte[] luma = new byte[w * h];
            for (int i = 0; i < luma.length; i++) {
                luma[i] = (byte) (bright.contains(i % w, i / w) ? 250 : 80);
            }
            byte[] chroma = new byte[(w / 2) * (h / 2)];
            Arrays.fill(chroma, (byte) 128);
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Constructor<?> plane = planeClass.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
            plane.setAccessible(true);
            Object planes = Array.newInstance(planeClass, 3);
            Array.set(planes, 0, plane.newInstance(image, w, 1, ByteBuffer.wrap(luma)));
            Array.set(planes, 1, plane.newInstance(image, w / 2, 1, ByteBuffer.wrap(chroma)));
            Array.set(planes, 2, plane.newInstance(image, w / 2, 1, ByteBuffer.wrap(chroma.clone())));
            return planes;
        }
    }
}
