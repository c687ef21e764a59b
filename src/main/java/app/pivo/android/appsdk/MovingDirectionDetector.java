/*
 * Classifies whether a tracked object moves toward or away from a target alignment point.
 * addLocation collects locations until countOfLocationsToDetermine are buffered, and later calls
 * compare the first and last buffered locations' distances from the target along one axis. The
 * landscape-rotation flag picks the axis, and getPointBasedOnOrientation swaps x and y first when
 * rotation is supported but face tracking is off. The buffer is never cleared, so once it is full
 * every later call returns the same result.
 */
package app.pivo.android.appsdk;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MovingDirectionDetector {
    private List<PointF> locationBuffer = new ArrayList<>();
    private PointF targetAlignmentPoint;
    private boolean isRotated;
    private int countOfLocationsToDetermine;
    private boolean isFaceTracking;

    MovingDirectionDetector(PointF targetAlignmentPoint, boolean isLandRotationSupported, boolean isFaceTracking, int countOfLocationsToDetermine) {
        this.isRotated = isLandRotationSupported;
        this.targetAlignmentPoint = targetAlignmentPoint;
        this.countOfLocationsToDetermine = countOfLocationsToDetermine;
        this.isFaceTracking = isFaceTracking;
    }

    /**
     * Returns null while filling, including on the call that stores the last needed location. For
     * example, with a count of 3 the fourth and later calls return a direction, and their
     * locations are not stored. The count must be at least 1, because with zero the first call
     * reaches getOrderType on an empty list.
     */
    MovingDirection addLocation(PointF currentLocation) {
        if (locationBuffer.size() < countOfLocationsToDetermine) {
            locationBuffer.add(currentLocation);
        } else if (locationBuffer.size() == countOfLocationsToDetermine) {
            return determineMovingDirection(targetAlignmentPoint, locationBuffer, isRotated);
        }

        return null;
    }

    private MovingDirection determineMovingDirection(PointF targetLocation, List<PointF> objectLocations, boolean isLandscpaeModeSupported) {
        List<Float> locationDistancesFromTarget = new ArrayList<>();

        for (PointF location : objectLocations) {
            PointF pointBasedOnOrientation = getPointBasedOnOrientation(location, isFaceTracking, isLandscpaeModeSupported);
            // With rotation supported the distance is taken on y, otherwise on x. For non-face
            // tracking with rotation, that y is the original x after the swap.
            float length = isLandscpaeModeSupported ? Math.abs(pointBasedOnOrientation.y - targetLocation.y) : Math.abs(pointBasedOnOrientation.x - targetLocation.x);
            locationDistancesFromTarget.add(length);
        }

        switch (getOrderType(locationDistancesFromTarget)) {
            case ASCENDING:
                //objects moving away
                return MovingDirection.FURTHER;
            case DESCENDING:
                //objects come near
                return MovingDirection.NEARER;
            case STILL:
                return MovingDirection.STILL;
        }
        return MovingDirection.STILL;
    }

    /**
     * Only the first and last distances are compared. DESCENDING is tested before the 5-unit
     * tolerance, so [10, 8] gives DESCENDING, [10, 12] differs by 2 and gives STILL, and [10, 20]
     * gives ASCENDING.
     */
    private ListState getOrderType(List<Float> locationDistancesFromTarget) {
        if (locationDistancesFromTarget.get(0) > locationDistancesFromTarget.get(locationDistancesFromTarget.size() - 1)) {
            return ListState.DESCENDING;
        }
        if (Math.abs(locationDistancesFromTarget.get(0) - locationDistancesFromTarget.get(locationDistancesFromTarget.size() - 1)) < 5) {
            return ListState.STILL;
        }
        return ListState.ASCENDING;
    }

    private PointF getPointBasedOnOrientation(PointF objectLocation, boolean isFaceTracking, boolean isOrientedSupportRotation) {
        float x;
        float y;
        if (isOrientedSupportRotation) {
            if (isFaceTracking) {
                x = objectLocation.x;
                y = objectLocation.y;
            } else {
                x = objectLocation.y;
                y = objectLocation.x;
            }
        } else {
            x = objectLocation.x;
            y = objectLocation.y;
        }

        return new PointF(x, y);
    }

    private static <T extends Comparable<? super T>> boolean isSorted(Iterable<T> iterable) {
        Iterator<T> iter = iterable.iterator();
        if (!iter.hasNext()) {
            return true;
        }
        T t = iter.next();
        while (iter.hasNext()) {
            T t2 = iter.next();
            if (t.compareTo(t2) > 0) {
                return false;
            }
            t = t2;
        }
        return true;
    }

    enum ListState {
        ASCENDING,
        DESCENDING,
        STILL
    }

    enum MovingDirection {
        FURTHER,
        NEARER,
        STILL
    }

}
