/*
 * Turns a tracked subject's position in the camera preview into rotation commands sent through
 * PivoSdk. Callers configure it through the chained setters, then pass each new point to track or
 * trackPredictive. The offset from a desired point on one axis, and its change since lastPoint,
 * are weighted by the config's KP and KD, scaled into a factor and mapped to a speed by
 * SpeedConstraint. The sign of the offset and the camera facing choose the direction. Horse
 * tracking, and body tracking in FAST or FRENZY mode, go through trackingFF instead. Commands are
 * sent only when the throttler allows.
 */
package app.pivo.android.appsdk;

import android.graphics.PointF;
import android.os.SystemClock;
import android.util.Pair;

import app.pivo.android.appsdk.tracking.Tracking;
import app.pivo.android.appsdk.util.CommandThrottler;
import app.pivo.android.basicsdk.PivoSdk;
import app.pivo.android.basicsdk.util.Direction;
import app.pivo.android.basicsdk.util.PivoType;
import app.pivo.android.basicsdk.util.Version;

import java.util.ArrayList;
import java.util.List;

class PivoSpeedController implements IPivoSpeedController {
    private static PivoSpeedController instance;
    private final PivoRotatorConfig mPivoRotatorConfig = PivoRotatorConfig.getInstance();
    /**
     * Angle argument of every turn sent by rotate; only the speed varies between commands.
     */
    private final int LIMIT_IN_DEGREES = 40;
    private double mZoom = 1.0;
    private MovingDirectionDetector movingDirectionDetector;
    private PivoSdk mController;
    /**
     * Only the parity of mOrientation matters. Odd values track x against mWidth. Even values
     * track y against mHeight when isOrientationLocked is set, and otherwise track x against
     * mHeight.
     */
    private int mWidth, mHeight, mOrientation;
    private CommandThrottler throttler = new CommandThrottler();
    private boolean isFront = true, isOrientationLocked;
    Tracking tracking = Tracking.NONE;
    private PositionType positionType = PositionType.MIDDLE;
    private SensitivityMode mode = SensitivityMode.NORMAL;
    /**
     * The value (0, 0) means there is no earlier point. In that case track (outside trackingFF)
     * and trackPredictive adopt the incoming point, so their first KD term is zero.
     */
    private PointF lastPoint = new PointF(0, 0);
    /**
     * trackPredictive with issueCommands sets PREDICTING, which makes the next trackingFF call
     * build a fresh direction detector.
     */
    private IFollow.FollowingState followingState = IFollow.FollowingState.IDLE;
    /**
     * Fractions of the tracked axis used for LEFT and RIGHT. A 1080-wide preview in odd
     * orientation gives 324 and 756, against 540 for MIDDLE.
     */
    private static float LEFT_PERCENTAGE = 0.30f;
    private static float RIGHT_PERCENTAGE = 0.70f;
    private int limitSpeed;

    public static PivoSpeedController getInstance() {
        if (instance == null) {
            instance = new PivoSpeedController();
        }
        return instance;
    }

    @Override
    public PivoSpeedController setController(PivoSdk controller) {
        this.mController = controller;
        return this;
    }

    @Override
    public PivoSpeedController setTrackingType(Tracking type) {
        this.tracking = type;
        return this;
    }

    @Override
    public PivoSpeedController setPositionType(PositionType type) {
        this.positionType = type;
        return this;
    }

    @Override
    public PivoSpeedController setPreviewSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        return this;
    }

    @Override
    public PivoSpeedController setCameraFacing(boolean isFront) {
        this.isFront = isFront;
        return this;
    }

    @Override
    public PivoSpeedController setOrientation(int orientation) {
        this.mOrientation = orientation;
        return this;
    }

    @Override
    public PivoSpeedController setZoomFactor(double factor) {
        this.mZoom = factor;
        return this;
    }

    @Override
    public PivoSpeedController setOrientationLocked(boolean isLocked) {
        this.isOrientationLocked = isLocked;
        return this;
    }

    @Override
    public PivoSpeedController setSensitivityMode(SensitivityMode mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Unlike track, this skips the NONE check, trackingFF and face mirroring. With issueCommands
     * false it still refreshes the config and, while connected, lastPoint, which keeps the KD term
     * current.
     */
    @Override
    public void trackPredictive(PointF point, boolean issueCommands) {
        // Initialize the mPivoRotatorConfig variables
        mPivoRotatorConfig.initConfig(mZoom, mode, tracking);

        if (lastPoint.equals(new PointF(0, 0))) {
            lastPoint = point;
        }

        PointF diffPoint = new PointF(getDesiredPoint().x - point.x, getDesiredPoint().y - point.y);

        if (isOrientationLocked) {
            if (mOrientation % 2 == 1) {
                handlePredictiveTracking(point, mWidth, diffPoint.x, true, issueCommands);
            } else {
                handlePredictiveTracking(point, mHeight, diffPoint.y, false, issueCommands);
            }
        } else {
            if (mOrientation % 2 == 1) {
                handlePredictiveTracking(point, mWidth, diffPoint.x, true, issueCommands);
            } else {
                handlePredictiveTracking(point, mHeight, diffPoint.x, true, issueCommands);
            }
        }
    }

    /**
     * Movement for trackingFF via handleTracking, using the same axis choice as track but with no
     * face mirroring or lastPoint seeding. Null means no turn is needed or the rotator is
     * disconnected.
     */
    private Pair<Direction, Integer> getMovement(PointF point) {
        PointF diffPoint = new PointF(getDesiredPoint().x - point.x, getDesiredPoint().y - point.y);
        Pair<Direction, Integer> movement;
        if (isOrientationLocked) {
            if (mOrientation % 2 == 1) {
                movement = handleTracking(point, mWidth, diffPoint.x, true);
            } else {
                movement = handleTracking(point, mHeight, diffPoint.y, false);
            }
        } else {
            if (mOrientation % 2 == 1) {
                movement = handleTracking(point, mWidth, diffPoint.x, true);
            } else {
                movement = handleTracking(point, mHeight, diffPoint.x, true);
            }
        }
        return movement;
    }

    @Override
    public void track(PointF point) {
        // NONE sends a throttled hold and returns before initConfig runs.
        if (mode.equals(SensitivityMode.NONE)) {
            stopRotation();
            return;
        }
        // Initialize the mPivoRotatorConfig variables
        mPivoRotatorConfig.initConfig(mZoom, mode, tracking);
        if (tracking == Tracking.HORSE ||
                (tracking == Tracking.BODY && (mode == SensitivityMode.FAST ||
                        mode == SensitivityMode.FRENZY))) {
            trackingFF(point);
        } else {
            // Mirroring happens in place, so the caller's PointF changes, and the offset and
            // lastPoint below use the mirrored position.
            if (tracking == Tracking.FACE)
                if (isFront) invertThePoint(point);

            PointF diffPoint = new PointF(getDesiredPoint().x - point.x, getDesiredPoint().y - point.y);
            if (lastPoint.equals(new PointF(0, 0))) {
                lastPoint = point;
            }

            Pair<Direction, Integer> movement = null;
            if (isOrientationLocked) {
                if (mOrientation % 2 == 1) {
                    movement = handleTracking(point, mWidth, diffPoint.x, true);
                } else {
                    movement = handleTracking(point, mHeight, diffPoint.y, false);
                }
            } else {
                if (mOrientation % 2 == 1) {
                    movement = handleTracking(point, mWidth, diffPoint.x, true);
                } else {
                    movement = handleTracking(point, mHeight, diffPoint.x, true);
                }
            }
            rotate(movement);
        }
    }

    /**
     * Mirrors the point through the frame centre, swapping width and height first for even
     * orientations. With a 1080 x 1920 preview, x 200 becomes 880 in odd orientation and 1720 in
     * even orientation.
     */
    private void invertThePoint(PointF point) {

        int width = mWidth;
        int height = mHeight;
        if (mOrientation % 2 == 0) {
            int temp = height;
            height = width;
            width = temp;
        }
        point.x = width - point.x;
        point.y = height - point.y;
    }

    public void stopRotation() {
        if (!throttler.isStarted()) {
            throttler.markStartingTime();
        }
        if (throttler.allowedToIssueCommand()) {
            mController.turnHold();
            throttler.commandIssuedAt(SystemClock.elapsedRealtime());
        }
    }

    /**
     * Turns a null pair into a hold. Otherwise it sends turnRight for any direction other than
     * LEFT, with pair.second as the speed, and a turn the throttler refuses is not sent.
     */
    private void rotate(Pair<Direction, Integer> pair) {
        if (!throttler.isStarted()) {
            throttler.markStartingTime();
        }
        if (pair == null) {
            stopRotation();
            return;
        }
        if (throttler.allowedToIssueCommand()) {
            if (pair.first == Direction.LEFT) {
                mController.turnLeft(LIMIT_IN_DEGREES, pair.second);
            } else {
                mController.turnRight(LIMIT_IN_DEGREES, pair.second);
            }
            throttler.commandIssuedAt(SystemClock.elapsedRealtime());
        }
    }

    @Override
    public Tracking getTracking() {
        return tracking;
    }

    @Override
    public SensitivityMode getSensitivity() {
        return mode;
    }

    /**
     * Builds a fresh target with only the tracked axis set and the other left at 0. Odd
     * orientation, a 1000-wide preview and LEFT give (300, 0). Locked even orientation sets y, and
     * unlocked even orientation sets x to a fraction of mHeight.
     */
    private PointF getDesiredPoint() {
        if (isOrientationLocked) {
            if (mOrientation % 2 == 1) {
                if (positionType == PositionType.RIGHT) {
                    return new PointF(mWidth * RIGHT_PERCENTAGE, 0);
                } else if (positionType == PositionType.LEFT) {
                    return new PointF(mWidth * LEFT_PERCENTAGE, 0);
                } else {
                    return new PointF(mWidth / 2.0f, 0);
                }
            } else {
                if (positionType == PositionType.RIGHT) {
                    return new PointF(0, mHeight * RIGHT_PERCENTAGE);
                } else if (positionType == PositionType.LEFT) {
                    return new PointF(0, mHeight * LEFT_PERCENTAGE);
                } else {
                    return new PointF(0, mHeight / 2.0f);
                }
            }
        } else {
            if (mOrientation % 2 == 1) {
                if (positionType == PositionType.RIGHT) {
                    return new PointF(mWidth * RIGHT_PERCENTAGE, 0);
                } else if (positionType == PositionType.LEFT) {
                    return new PointF(mWidth * LEFT_PERCENTAGE, 0);
                } else {
                    return new PointF(mWidth / 2.0f, 0);
                }
            } else {
                if (positionType == PositionType.RIGHT) {
                    return new PointF(mHeight * RIGHT_PERCENTAGE, 0);
                } else if (positionType == PositionType.LEFT) {
                    return new PointF(mHeight * LEFT_PERCENTAGE, 0);
                } else {
                    return new PointF(mHeight / 2.0f, 0);
                }
            }
        }
    }

    /**
     * Works out factor = |KP*(p - target) + KD*(p - last)| / ((width/2) / scaleFactor). Width 1000
     * and scaleFactor 2 give a range of 250, and KP 1, KD 0.5, p 800, target 500, last 780 give
     * 310 / 250 = 1.24. There is no dead band, so any connected call with issueCommands requests a
     * turn. Version 0, or a missing version, maps the factor through constraint; other versions
     * use constraintAngle doubled.
     */
    private void handlePredictiveTracking(PointF point, int width, float diffWidth, boolean isWidth, boolean issueCommands) {
        if (!PivoSdk.getInstance().isPivoConnected()) {
            return;
        }
        float centerX = width / 2f;
        float range = centerX / mPivoRotatorConfig.scaleFactor;
        float diff = isWidth ? Math.abs(mPivoRotatorConfig.getKP() * (point.x - getDesiredPoint().x) + mPivoRotatorConfig.getKD() * (point.x - lastPoint.x)) :
                Math.abs(mPivoRotatorConfig.getKP() * (point.y - getDesiredPoint().y) + mPivoRotatorConfig.getKD() * (point.y - lastPoint.y));
        float factor = diff / range;

        Version version = PivoSdk.getInstance().getVersion();
        if (version == null) {
            version = new Version(0, PivoType.RED);
        }
        int speed;
        if (version.getVersion() == 0) {
            speed = SpeedConstraint.getInstance().constraint(factor);
        } else {
            speed = SpeedConstraint.getInstance().constraintAngle(factor) * 2;
        }

        // Updated even when no command is issued, so the next KD term starts from this point.
        lastPoint = point;

        if (issueCommands) {
            followingState = IFollow.FollowingState.PREDICTING;
            // A negative offset turns the front camera LEFT, or RIGHT for FACE tracking, and turns
            // the back camera RIGHT; otherwise each case turns the opposite way. Face points
            // arrive unmirrored on this path.
            Pair<Direction, Integer> pair = null;
            if (diffWidth < 0)
                if (isFront) {
                    if (tracking == Tracking.FACE)
                        pair = new Pair<>(Direction.RIGHT, speed);
                    else
                        pair = new Pair<>(Direction.LEFT, speed);
                } else {
                    pair = new Pair<>(Direction.RIGHT, speed);
                }
            else {
                if (isFront) {
                    if (tracking == Tracking.FACE)
                        pair = new Pair<>(Direction.LEFT, speed);
                    else
                        pair = new Pair<>(Direction.RIGHT, speed);
                } else {
                    pair = new Pair<>(Direction.LEFT, speed);
                }
            }

            rotate(pair);
        }
    }

    /**
     * Uses the same factor and speed as handlePredictiveTracking, but returns null when
     * disconnected or inside the dead band. With a range of 250 the weighted offset must reach
     * 1000 for the factor to reach 4. lastPoint advances only when a turn is returned, so in the
     * dead band the KD term measures from the last point that caused a turn.
     */
    private Pair<Direction, Integer> handleTracking(PointF point, int width, float diffWidth, boolean isWidth) {
        if (!PivoSdk.getInstance().isPivoConnected()) {
            return null;
        }
        float centerX = width / 2f;
        float range = centerX / mPivoRotatorConfig.scaleFactor;
        float diff = isWidth ? Math.abs(mPivoRotatorConfig.getKP() * (point.x - getDesiredPoint().x) + mPivoRotatorConfig.getKD() * (point.x - lastPoint.x)) :
                Math.abs(mPivoRotatorConfig.getKP() * (point.y - getDesiredPoint().y) + mPivoRotatorConfig.getKD() * (point.y - lastPoint.y));
        float factor = diff / range;
        // Ignore small corrections and offsets within 5% of the frame size
        if (factor < 4.0f || Math.abs(diffWidth) <= width * mPivoRotatorConfig.MARGIN) {
            return null;
        }

        Version version = PivoSdk.getInstance().getVersion();
        if (version == null) {
            version = new Version(0, PivoType.RED);
        }
        int speed;
        if (version.getVersion() == 0) {
            speed = SpeedConstraint.getInstance().constraint(factor);
        } else {
            speed = SpeedConstraint.getInstance().constraintAngle(factor) * 2;
        }


        lastPoint = point;

        // A negative offset (point past the target) turns LEFT with the front camera and RIGHT
        // with the back camera; otherwise the reverse.
        if (diffWidth < 0)
            if (isFront) {
                return new Pair<>(Direction.LEFT, speed);
            } else {
                return new Pair<>(Direction.RIGHT, speed);
            }
        else {
            if (isFront) {
                return new Pair<>(Direction.RIGHT, speed);
            } else {
                return new Pair<>(Direction.LEFT, speed);
            }
        }
    }

    public void setFollowState(IFollow.FollowingState state) {
        this.followingState = state;
    }

    public IFollow.FollowingState getFollowingState() {
        return followingState;
    }

    /**
     * From IDLE or PREDICTING it builds a five-point detector, enters REAPPEARING and still steers
     * on this call. In REAPPEARING it buffers points and returns without any command until the
     * buffer is full; the following call's detected direction then sets the floor and moves the
     * state to TRACKING. Each call that gets through sends the movement raised to at least
     * limitSpeed, or a hold when getMovement returns null.
     */
    private void trackingFF(PointF point) {
        if (mController == null) {
            return;
        }
        int defaultFollowingSpeed = Speed.SPEED_1.getValue();

        int bufferSize = 5;

        boolean trackHorizontally = true;
        Version version = PivoSdk.getInstance().getVersion();
        if (version == null) {
            version = new Version(0, PivoType.RED);
        }

        // Base floor is SPEED_1's value on version 0, otherwise the mode's v1MaxHalfSpeed
        // truncated. It is recomputed on every call, so a floor chosen in REAPPEARING lasts only
        // for that call.
        limitSpeed = version.getVersion() == 0 ? defaultFollowingSpeed : (int) mode.getV1MaxHalfSpeed();

        switch (followingState) {
            case IDLE:
            case PREDICTING:
                trackHorizontally = mOrientation % 2 != 1;
                movingDirectionDetector =
                        new MovingDirectionDetector(trackHorizontally,
                                tracking == Tracking.FACE,
                                bufferSize);
                followingState = IFollow.FollowingState.REAPPEARING;
                break;
            case REAPPEARING:
                MovingDirection direction = movingDirectionDetector.addLocation(point);
                if (direction == null) {
                    return;
                }
                defaultFollowingSpeed = 5;
                switch (direction) {
                    // STILL raises the floor to SPEED_2's value on version 0, otherwise to 4 (odd
                    // orientation) or 15 (even). NEARER uses SPEED_3's value, otherwise 5 or 18.
                    // FURTHER keeps the base floor.
                    case STILL:
                        defaultFollowingSpeed = mOrientation % 2 == 1 ? 4 : 15;
                        limitSpeed = version.getVersion() == 0 ? Speed.SPEED_2.getValue() : defaultFollowingSpeed;
                        break;
                    case NEARER:
                        defaultFollowingSpeed = mOrientation % 2 == 1 ? 5 : 18;
                        limitSpeed = version.getVersion() == 0 ? Speed.SPEED_3.getValue() : defaultFollowingSpeed;
                        break;
                    default:
                        limitSpeed = version.getVersion() == 0 ? Speed.SPEED_1.getValue() : (int) mode.getV1MaxHalfSpeed();
                        break;
                }
                followingState = IFollow.FollowingState.TRACKING;
                break;
            default:
                break;
        }

        Pair<Direction, Integer> pair = getMovement(point);
        int speed = defaultFollowingSpeed;
        if (pair == null) {
            stopRotation();
            return;
        } else {
            speed = pair.second;
        }

        // With a floor of 10, a computed speed of 6 is sent as 10 and a speed of 25 is sent as 25.
        if (pair.second < limitSpeed) {
            speed = limitSpeed;
        } else if (pair.second - limitSpeed != 0) {
            limitSpeed = version.getVersion() == 0 ? Speed.SPEED_1.getValue() : (int) mode.getV1MaxHalfSpeed();

        }
        rotate(new Pair<>(pair.first, speed));
    }


    enum ListState {
        ASCENDING, DESCENDING, STILL
    }

    /**
     * NEARER means the distance to the desired point shrank between the first and last buffered
     * points. FURTHER means it grew by 5 or more. STILL means it stayed equal or grew by less than
     * 5.
     */
    enum MovingDirection {
        FURTHER, NEARER, STILL
    }

    /**
     * Buffers a fixed number of points, then classifies the subject's motion relative to the
     * desired point. Once full, the buffer stops growing, so later calls reclassify the same
     * points against the current target.
     */
    private class MovingDirectionDetector {
        private boolean isRotated, isFaceTracking;
        private int countOfLocationsToDetermine;
        private List<PointF> locationBuffer = new ArrayList<>();

        MovingDirectionDetector(boolean isRotated, boolean isFaceTracking, int countOfLocationsToDetermine) {
            this.isRotated = isRotated;
            this.countOfLocationsToDetermine = countOfLocationsToDetermine;
            this.isFaceTracking = isFaceTracking;
        }

        MovingDirection addLocation(PointF location) {
            if (locationBuffer.size() < countOfLocationsToDetermine) {
                locationBuffer.add(location);
                return null;
            } else if (locationBuffer.size() == countOfLocationsToDetermine) {
                return determineMovingDirection(locationBuffer, isRotated);
            }
            return null;
        }

        /**
         * Measures each buffered point's distance to the current target, on y when
         * trackHorizontally is set and otherwise on x, after any swap by
         * getPointBasedOnOrientation.
         */
        private MovingDirection determineMovingDirection(List<PointF> pointList, boolean trackHorizontally) {
            List<Float> pointDistance = new ArrayList<>();
            for (PointF shadowPoint : pointList) {
                PointF point = getPointBasedOnOrientation(shadowPoint, isFaceTracking, trackHorizontally);
                PointF desiredPoint = getDesiredPoint();
                pointDistance.add(trackHorizontally ? Math.abs(point.y - desiredPoint.y)
                        : Math.abs(point.x - desiredPoint.x));
            }
            switch (getOrderType(pointDistance)) {
                case STILL:
                    return MovingDirection.STILL;
                case ASCENDING:
                    return MovingDirection.FURTHER;
                case DESCENDING:
                    return MovingDirection.NEARER;
            }
            return MovingDirection.STILL;
        }

        /**
         * Only the two ends count: [120, 100, 90, 80, 60] is DESCENDING, [60, 62, 61, 63, 63] is
         * STILL and [60, 65, 70, 72, 70] is ASCENDING. Any fall is DESCENDING, since it is tested
         * before the 5-unit band.
         */
        private ListState getOrderType(List<Float> list) {
            if (list.get(0) > list.get(list.size() - 1)) {
                return ListState.DESCENDING;
            } else if (Math.abs(list.get(0) - list.get(list.size() - 1)) < 5) {
                return ListState.STILL;
            }
            return ListState.ASCENDING;
        }

        /**
         * Swaps x and y only for a non-face subject tracked horizontally; otherwise returns a new
         * point with the same coordinates.
         */
        private PointF getPointBasedOnOrientation(PointF point, boolean isFaceTracking, boolean trackHorizontally) {
            float x, y;
            if (trackHorizontally) {
                if (isFaceTracking) {
                    x = point.x;
                    y = point.y;
                } else {
                    x = point.y;
                    y = point.x;
                }
            } else {
                x = point.x;
                y = point.y;
            }
            return new PointF(x, y);
        }
    }

}
