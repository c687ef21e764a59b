/*
 * Stand-in for the native object tracker "obj-tracking-lib" that ObjectTrackingProcessor loads.
 * It keeps the luma of the region it was started on and, on each frame, finds the position near the
 * last one where that region matches best (least sum of absolute differences), then calls back
 * CallbackTrack(left, top, width, height, frameWidth, frameHeight) on the processor.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define SEARCH 32

static unsigned char *templ;
static int tw, th, tx, ty;

static void report(JNIEnv *env, jobject self, int w, int h) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID cb = (*env)->GetMethodID(env, cls, "CallbackTrack", "(IIIIII)V");
    (*env)->CallVoidMethod(env, self, cb, tx, ty, tw, th, w, h);
}

JNIEXPORT void JNICALL Java_app_pivo_android_appsdk_tracking_processors_ObjectTrackingProcessor_initTrackerCameraApi1(
        JNIEnv *env, jobject self, jbyteArray image, jint format, jint w, jint h, jint roiW, jint roiH, jint x, jint y,
        jboolean front, jint orientation, jboolean locked) {
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x + roiW > w) roiW = w - x;
    if (y + roiH > h) roiH = h - y;
    free(templ);
    templ = malloc(roiW > 0 && roiH > 0 ? roiW * roiH : 1);
    tw = roiW; th = roiH; tx = x; ty = y;
    jbyte *pixels = (*env)->GetByteArrayElements(env, image, NULL);
    for (int row = 0; row < th; row++)
        memcpy(templ + row * tw, pixels + (y + row) * w + x, tw);
    (*env)->ReleaseByteArrayElements(env, image, pixels, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_app_pivo_android_appsdk_tracking_processors_ObjectTrackingProcessor_updateFrameCameraApi1(
        JNIEnv *env, jobject self, jbyteArray image, jint format, jint w, jint h, jboolean front, jint orientation,
        jboolean locked) {
    if (templ == NULL || tw <= 0 || th <= 0) return;
    unsigned char *pixels = (unsigned char *) (*env)->GetByteArrayElements(env, image, NULL);
    long best = -1;
    int bx = tx, by = ty;
    for (int dy = -SEARCH; dy <= SEARCH; dy += 2) {
        for (int dx = -SEARCH; dx <= SEARCH; dx += 2) {
            int px = tx + dx, py = ty + dy;
            if (px < 0 || py < 0 || px + tw > w || py + th > h) continue;
            long sad = 0;
            for (int row = 0; row < th && (best < 0 || sad < best); row += 2)
                for (int col = 0; col < tw; col += 2)
                    sad += abs(pixels[(py + row) * w + px + col] - templ[row * tw + col]);
            if (best < 0 || sad < best) {
                best = sad; bx = px; by = py;
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, image, (jbyte *) pixels, JNI_ABORT);
    tx = bx; ty = by;
    report(env, self, w, h);
}

JNIEXPORT void JNICALL Java_app_pivo_android_appsdk_tracking_processors_ObjectTrackingProcessor_initTracker(
        JNIEnv *env, jobject self, jobject mat, jint z, jint a, jint b, jint c, jint d, jint e, jint f) {
}

JNIEXPORT void JNICALL Java_app_pivo_android_appsdk_tracking_processors_ObjectTrackingProcessor_updateFrame(
        JNIEnv *env, jobject self, jobject mat, jint type, jint w, jint h) {
}
