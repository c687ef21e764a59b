/*
 * Sets out the contract for object detectors: recognizeImage returns recognitions, and close
 * releases the detector. Recognition holds an id, a title, a confidence and an optional box. The
 * copy constructor and getRectangle hand out new RectF objects, so editing a returned box leaves
 * the stored one unchanged, while setLocation keeps the caller's object as given.
 */
package app.pivo.android.appsdk.tracking.tflite;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

/**
 * An object detector: boxes with their label and confidence, in the input bitmap's coordinates.
 */
public interface Classifier {

    List<Recognition> recognizeImage(Bitmap bitmap);

    void close();

    class Recognition {
        private final String id;
        private final String title;
        /**
         * A boxed Float, so it may be null.
         */
        private final Float confidence;
        private RectF location;

        public Recognition(String id, String title, Float confidence, RectF location) {
            this.id = id;
            this.title = title;
            this.confidence = confidence;
            this.location = location;
        }

        public Recognition(Recognition other) {
            this(other.id, other.title, other.confidence, other.location == null ? null : new RectF(other.location));
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Float getConfidence() {
            return confidence;
        }

        public RectF getRectangle() {
            return location == null ? null : new RectF(location);
        }

        public void setLocation(RectF location) {
            this.location = location;
        }
    }
}
