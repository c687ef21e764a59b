/*
 * Converts detection boxes between camera-frame and preview coordinates, and decides when a
 * tracked target should be detected again. setFrameConfiguration, setLayout and setFrontCamera
 * only store sizes and flags; draw and mapPositionToPreviewSize call initialize() on every use, so
 * the scale factor and matrix follow the latest stored values. Elapsed time grows through
 * updateElapsedTime, is cleared by resetTimeLimit, and is compared by
 * shouldUpdateTheTrackingObject with a per-label interval picked from the RamClassifier status.
 * The selection helpers choose either the most confident detection or the one whose
 * intersection-over-union with the current target is highest.
 */
package app.pivo.android.appsdk.tracking.processors;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;

import app.pivo.android.appsdk.tracking.RamClassifier;
import app.pivo.android.appsdk.tracking.tflite.Classifier;
import app.pivo.android.appsdk.util.ImageUtils;

import java.util.List;

public class MultiBoxTracker {

  private final String TAG = getClass().getSimpleName();

  private final RamClassifier ramClassifier;

  private int previewWidth;
  private int previewHeight;

  private int frameWidth;
  private int frameHeight;
  private Matrix frameToCanvasMatrix;

  private int sensorRotationInDegrees;
  private boolean frontCamera;

  public MultiBoxTracker(final RamClassifier ramClassifier) {
    Log.e(TAG, "New MultiBoxTracker()");
    this.ramClassifier = ramClassifier;
  }

  public void setFrontCamera(boolean frontCamera) {
    this.frontCamera = frontCamera;
  }

  public void setFrameConfiguration(
          final int frameWidth,
          final int frameHeight,
          final int sensorRotation) {
    this.frameWidth = frameWidth;
    this.frameHeight = frameHeight;
    this.sensorRotationInDegrees = sensorRotation;
  }

  // The matrix is built by initialize().
  private Matrix getFrameToCanvasMatrix() {
    return frameToCanvasMatrix;
  }

  public void setLayout(
          final int cameraViewWidth
          , final int cameraViewHeight) {

    this.previewWidth = cameraViewWidth;
    this.previewHeight = cameraViewHeight;

  }

  /**
   * Uniform frame-to-preview scale set by initialize(). It stays 1.0 until then, and the box
   * methods multiply or divide by it.
   */
  private float multiplier = 1.0F;

  public void initialize() {
    // A rotation of 90 or 270 degrees turns the frame sideways, so its width is matched against
    // the preview height. Example: a 640x480 frame at 90 degrees in a 1080x1920 preview gives
    // min(1920/640, 1080/480) = min(3, 2.25) = 2.25, and the matrix target size becomes 1080x1440.
    boolean isSwapped = sensorRotationInDegrees % 180 == 90;
    multiplier = Math.min(
            previewHeight / (float) (isSwapped ? frameWidth : frameHeight),
            (float) previewWidth / (float) (isSwapped ? frameHeight : frameWidth)
    );

    frameToCanvasMatrix = ImageUtils.getTransformationMatrix(
            frameWidth,
            frameHeight,
            (int) (multiplier * (isSwapped ? frameHeight : frameWidth)),
            (int) (multiplier * (isSwapped ? frameWidth : frameHeight)),
            sensorRotationInDegrees,
            false);

  }

  /**
   * Scales each edge of a frame-space box by the multiplier, with no rotation or mirroring; a null
   * box gives null. Example: with multiplier 2.25, left 100 becomes 225.
   */
  public Rect draw(Rect boundingBox) {
    initialize();
    Rect ret = null;
    if (boundingBox != null) {
      ret = new Rect(
              (int) (boundingBox.left * multiplier),
              (int) (boundingBox.top * multiplier),
              (int) (boundingBox.right * multiplier),
              (int) (boundingBox.bottom * multiplier));
    }
    return ret;
  }

  public Rect mapPositionToPreviewSize(final Classifier.Recognition recognition) {
    if (recognition.getRectangle() == null) {
      return null;
    }
    initialize();
    RectF trackedPos =
            new RectF(recognition.getRectangle());

    // Applies the matrix built from the frame size, the scaled target size and the sensor
    // rotation.
    getFrameToCanvasMatrix().mapRect(trackedPos);
    // The box is flipped about the preview width. Example: with width 1080, left 100 and right 300
    // become left 780 and right 980.
    if (frontCamera) {
      float right = trackedPos.right;
      trackedPos.right = previewWidth - trackedPos.left;
      trackedPos.left = previewWidth - right;
    }
    Rect toDraw = new Rect();
    trackedPos.round(toDraw);

    // Dividing the rounded box by the multiplier brings the mapped, possibly mirrored box back
    // from preview scale to frame scale.
    return new Rect((int) (toDraw.left / multiplier),
            (int) (toDraw.top / multiplier),
            (int) (toDraw.right / multiplier),
            (int) (toDraw.bottom / multiplier));
  }

  /**
   * True only when the accumulated time strictly exceeds the label's interval. For a person at
   * 1000 ms, exactly 1000 ms still gives false.
   */
  public boolean shouldUpdateTheTrackingObject(String label) {
    return timeSinceLastDetection > getDetectionTimeInterval(label);
  }

  /**
   * Returns milliseconds. Person and horse get 1000 and 500 while the status is A1 or B1, and 3000
   * and 1500 otherwise; any other label gets 5000. The label must not be null, since compareTo is
   * called on it.
   */
  public int getDetectionTimeInterval(String label){
    switch (ramClassifier.evaluateCurrentStatus()){
      case  A1:
      case B1:
        if(label.compareTo("person") == 0) return 1000;
        else if(label.compareTo("horse") == 0) return 500;
        else return 5000;
      default:
        if(label.compareTo("person") == 0) return 3000;
        else if(label.compareTo("horse") == 0) return 1500;
        else return 5000;
    }
  }

  private long mLastTime = 0;
  private long timeSinceLastDetection = 0;

  /**
   * The first call only records the clock, because mLastTime is 0 then; later calls add the gap
   * since the previous call to the running total.
   */
  public void updateElapsedTime() {
    final long currentTime = SystemClock.uptimeMillis();
    final long elapsedMillis = currentTime - mLastTime;
    if (mLastTime != 0) {
      timeSinceLastDetection += elapsedMillis;
    }
    mLastTime = currentTime;
  }

  public void resetTimeLimit() {
    timeSinceLastDetection = 0;
  }

  // ----------------------------------------------------------------------------------------------------------
  // Target detection selection
  // ----------------------------------------------------------------------------------------------------------

  public Classifier.Recognition getRecognitionWithHighestConfidenceFrom(List<Classifier.Recognition> listOfRecognitions) {
    // Float.MIN_VALUE is the smallest positive float, so only recognitions with positive
    // confidence can be picked. An empty list gives null, and on ties the earlier entry wins.
    float maxConfidence = Float.MIN_VALUE;
    Classifier.Recognition toReturn = null;

    for (Classifier.Recognition oneRecognition : listOfRecognitions) {
      if (oneRecognition.getConfidence() > maxConfidence) {
        maxConfidence = oneRecognition.getConfidence();
        toReturn = oneRecognition;
      }
    }

    return toReturn;
  }

  /**
   * Returns the new detection with the highest Intersection-Over-Union with the target,
   * or null if none overlaps it by more than the minimum ratio.
   */
  public Classifier.Recognition getBiggestOverlappingTargetOrNull(List<Classifier.Recognition> newDetectionsWithConf,
                                                    Classifier.Recognition targetToTrack) {

    Classifier.Recognition toReturn = null;

    if (targetToTrack == null) {
      return toReturn;
    }

    // Starting at MIN_OVERLAP_RATIO means a detection must overlap by more than 0.2 to count. A
    // later detection replaces the choice only with a strictly higher score.
    float mostIntersectionScore = MIN_OVERLAP_RATIO;
    float iouScore;
    for (Classifier.Recognition detectionResult : newDetectionsWithConf) {
      iouScore = getIntersectionToUnionRatio(targetToTrack, detectionResult);
      if(isIntersectionBigEnough(iouScore) && iouScore > mostIntersectionScore){
        mostIntersectionScore = iouScore;
        toReturn = detectionResult;
      }
    }

    return toReturn;
  }

  // Minimum overlap between old position and new position to treat the same
  // position.
  private static final float MIN_OVERLAP_RATIO = 0.2f;
  private static final float MIN_SIZE = 40.0f;

  /**
   * Intersection area over union area. Example: target (0,0,10,10) and detection (5,0,15,10) share
   * 50 of 150 square units, giving 0.33, which passes the 0.2 threshold.
   */
  private float getIntersectionToUnionRatio(final Classifier.Recognition position1, final Classifier.Recognition position2) {
    return intersectionAreaOf(position2.getRectangle(), position1.getRectangle())
            / unionAreaOf(position2.getRectangle(), position1.getRectangle());
  }

  private float unionAreaOf(final RectF position1, final RectF position2) {
    final float areaSum = areaOf(position1) + areaOf(position2);
    return areaSum - intersectionAreaOf(position1, position2);
  }

  private float intersectionAreaOf(final RectF position1, final RectF position2) {
    if(position1 != null && position2 != null) {
      final RectF intersection = intersectionOf(position1, position2);
      return areaOf(intersection);
    }
    return 0;
  }

  /**
   * setIntersect leaves the rectangle unchanged when the two don't overlap, so disjoint boxes give
   * an empty rect with area 0.
   */
  private RectF intersectionOf(final RectF position1, final RectF position2) {
    final RectF intersection = new RectF(0, 0, 0, 0);
    if(position1 != null && position2 != null) {
      intersection.setIntersect(position1, position2);
    }
    return intersection;
  }

  /**
   * A null rectangle counts as area 0.
   */
  private float areaOf(final RectF position) {
    if(position == null) return 0.0f;
    return position.width() * position.height();
  }

  private boolean isIntersectionBigEnough(final float iou){
    return  iou > MIN_OVERLAP_RATIO;
  }
}
