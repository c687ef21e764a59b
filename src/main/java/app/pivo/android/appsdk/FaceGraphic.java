package app.pivo.android.appsdk;

import android.graphics.Color;

import app.pivo.android.appsdk.tracking.GraphicOverlay;

import com.google.mlkit.vision.face.Face;

/**
 * The box of a detected face; the face being followed is highlighted.
 */
public class FaceGraphic extends ActionGraphic {

    public FaceGraphic(GraphicOverlay overlay, Face face, boolean highlighted) {
        super(overlay, face.getBoundingBox());
        paint.setColor(highlighted ? Color.YELLOW : Color.WHITE);
        paint.setStrokeWidth(highlighted ? 6f : 3f);
    }
}
