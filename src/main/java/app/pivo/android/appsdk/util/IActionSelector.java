package app.pivo.android.appsdk.util;

import android.graphics.Rect;

/**
 * Receives the region the user drew on a GraphicOverlay, in frame coordinates.
 */
public interface IActionSelector {

    void onSelect(Rect objRegion);

    void onReset();
}
