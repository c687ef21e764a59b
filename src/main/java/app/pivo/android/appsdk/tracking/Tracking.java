package app.pivo.android.appsdk.tracking;

/**
 * What the camera follows.
 */
public enum Tracking {
    NONE, FACE, BODY, HORSE, OBJECT
}
