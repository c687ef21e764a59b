/*
 * Receives AutoZoom's computed speeds, one method per zoom direction.
 */
package app.pivo.android.appsdk.zoom;

public interface AutoZoomCallback {

    void onZoomInChange(double rate);

    void onZoomOutChange(double rate);
}
