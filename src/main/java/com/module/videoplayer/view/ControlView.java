/*
 * Turns where the head points into player commands and draws a gaze-driven control bar for a
 * split-screen VR view. A timer thread's messages reach ControlHandler, which calls updateFrame on
 * each tick. updateFrame reads the head pose, shifts the buttons, hit-tests a pointer against
 * them, counts dwell ticks, calls ControlListener and then invalidates. onDraw then paints that
 * frame into two half-width bitmaps placed side by side. setMode picks the button set, setTracking
 * starts and stops the sensors and ticks, release tears them down, and HeadSensorListener writes
 * the static scroll and yaw fields read here.
 */
package com.module.videoplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.vr.sdk.base.sensors.HeadTracker;
import com.module.videoplayer.activity.ActivityGvr;
import com.module.videoplayer.data.ButtonIcon;
import com.module.videoplayer.listener.ControlListener;
import com.module.videoplayer.R;
import com.module.videoplayer.thread.HandlerTimerThread;
import com.module.videoplayer.log.MediaUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ControlView extends View {
    /**
     * Static, so every instance shares them. When no head pose is used, updateFrame shifts buttons
     * by scrollPosition * 200 pixels, so 0.5 moves them 100 px right.
     */
    public static float scrollPosition = 0;
    public static float previousPitch = 0;
    public static float currentPitch = 0;
    /**
     * Only tested against zero in updateFrame. Once any gyroscope event has made it non-zero, the
     * head-pose branch is taken.
     */
    public static float headYaw = 0;

    private Context context;
    /**
     * Half the real display width, since each eye image fills one half. A 2560x1440 display gives
     * width 1280 and height 1440.
     */
    private int width = 0, height = 0;
    private int swipeThreshold = 0;
    private int controlTop = 0;
    /**
     * -1 means no button is under the pointer. Otherwise it is a position in items, and both
     * updateFrame and onDraw index items with it.
     */
    private int selectedIndex = -1;
    /**
     * -1 marks each counter as idle. holdTicks counts dwell ticks on the selected button,
     * exitTicks runs the countdown after the center action, and seekTicks counts how long the head
     * has held still while seeking.
     */
    private long holdTicks = -1, exitTicks = -1, seekTicks = -1;
    private int pointerSize = 48;
    private int controlSize = 64;

    private boolean headLocked = false, interactive = false;
    private Bitmap frontBitmap, backBitmap;
    private Canvas frontCanvas,backCanvas;
    float scrollSpeed = 0;
    private float[] rotationMatrix = new float[16];
    private float[] eulerAngles = new float[3];
    private Rect pointerDrawRect = new Rect();
    private Rect pointerRect = new Rect(), itemRect = new Rect();
    private Paint paint;

    private SensorManager sensorManager;
    private Sensor gyroSensor, accelSensor;
    private HandlerTimerThread timer;

    private HeadTracker headTracker;
    private ControlListener listener;
    private ControlHandler handler;
    private Display display;

    /**
     * 0 shows the single button that opens the bar, 1 the nine-button bar, and 2 the three
     * sphere-layout buttons. See setMode.
     */
    private int mode = 0;
    /**
     * 0 means buttons are being selected, 1 the countdown after the center button, and 2 the seek
     * bar. updateFrame and onDraw both branch on it.
     */
    private int state = 0;
    private int seekOffset = 0, pitchOffset = 0, lastSeekOffset = 0, duration = 0;
    private Rect centerRect;

    // -100 means the reference yaw has not been captured yet
    public float baseYaw = -100.0f;
    /**
     * Order matters: updateFrame and onDraw choose the action and icon variant by position, so
     * positions 3 and 4 must stay the sphere and play buttons of mode 1.
     */
    private ArrayList<ButtonIcon> items = new ArrayList<>();

    public ControlView(Context context, ControlListener listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        Point realSize = new Point();
        try {
            display.getRealSize(realSize);
        } catch (NoSuchMethodError err) {
            // size stays zero where getRealSize is unavailable
        }
        width = realSize.x / 2;
        height = realSize.y;

        // One fifth of an eye width, so 1280 gives 256. It bounds how far the head may turn while
        // seeking, and the seek bar spans twice this value.
        swipeThreshold = width / 5;
        // Puts the button row 100 px below the vertical center, for example at 820 when height is
        // 1440.
        controlTop = height / 2 + 100;

        // Each frame is drawn identically into this bitmap and backBitmap, and onDraw then places
        // them as the left and right eye images.
        frontBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frontCanvas = new Canvas(frontBitmap);

        backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        backCanvas = new Canvas(backBitmap);

        controlSize = MediaUtils.dpToPx(context, 22.0);
        pointerSize = MediaUtils.dpToPx(context, 16.0);

        MediaUtils.logInfo("[ControlView] WIDTH = " + width + ", CONTROL_SIZE = " + controlSize + ", POINTER_SIZE = " + pointerSize);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        // center 트랙커 정의
        centerRect = new Rect(width / 2 - 1, height / 2 -1, width / 2 + 1, height / 2 + 1);
        // centerRect is a 2x2 box at the middle of one eye image. It is the pointer's hit area
        // before the pitch offset is applied, and the anchor for the progress bars.
        pointerDrawRect.set(centerRect.left, centerRect.top, centerRect.right, centerRect.bottom);

        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        headTracker = HeadTracker.createFromContext(context);
        // Created before setTracking, which hands it to the timer thread.
        handler = new ControlHandler(this);
    }

    // 모드에 따라 컨트롤 UI 변경
    public void setMode(int mode) {
        // The list is cleared, but selectedIndex is not reset here. An index kept from the old
        // mode is read against the new list on the next tick.
        items.clear();
        this.mode = mode;

        if (this.mode == 0) {
            // Centers the single button: with width 1280 and controlSize 60 it starts at x = 610.
            int left = width / 2 - controlSize / 2;
            // The Rect's right and bottom carry the width and height, not edges. Hit tests and
            // drawing rebuild real rectangles as left + right and top + bottom.
            items.add(new ButtonIcon(context, new Rect(left, controlTop + pointerSize / 2, controlSize, controlSize),
                    R.drawable.ic_control_view, -1, ""));
        } else if (this.mode == 1) {
            // The nine buttons sit 100 px apart starting at (width - 900) / 2. For width 1280 that
            // is 190, 290, and so on up to 990.
            int left = width - 900;
            items.add(new ButtonIcon(context, new Rect(left / 2 + 0, controlTop, controlSize, controlSize),
                    R.drawable.ic_control_exit, -1, ""));
            items.add(new ButtonIcon(context, new Rect(left / 2 + 100, controlTop, controlSize, controlSize),
                    R.drawable.ic_control_voldown, -1, ""));
            items.add(new ButtonIcon(context, new Rect(left / 2 + 200, controlTop, controlSize, controlSize),
                    R.drawable.ic_control_volup, -1, ""));
            items.add(new ButtonIcon(context, new Rect(left / 2 + 300, controlTop, controlSize, controlSize),
                    R.drawable.ic_control_sphere, R.drawable.ic_control_theater, ""));
            items.add(new ButtonIcon(context, new Rect(left / 2 + 400, controlTop, controlSize, controlSize),
                    R.drawable.ic_control_play, R.drawable.ic_control_pause, ""));
            items.add(new ButtonIcon(context, new Rect(left / 2 + 500, controlTop, controlSize, controlSize),
                    R.drawable.ic_control_seekbar, -1, ""));
            items.add(new ButtonIcon(context, new Rect(left / 2 + 600, controlTop, controlSize, controlSize),
                    R.drawable.ic_control_zoomin, -1, ""));
            items.add(new ButtonIcon(context, new Rect(left / 2 + 700, controlTop, controlSize, controlSize),
                    R.drawable.ic_control_zoomout, -1, ""));
            items.add(new ButtonIcon(context, new Rect(left / 2 + 800, controlTop, controlSize, controlSize),
                    R.drawable.ic_control_center, -1, ""));

        } else if (this.mode == 2) {
            // The three buttons start at (width - 300) / 2, so width 1280 gives 490, 590 and 690.
            int left = width - 300;
            items.add(new ButtonIcon(context, new Rect(left / 2 + 0, controlTop, controlSize, controlSize),
                    R.drawable.ic_control_sphere_mono, -1, ""));
            items.add(new ButtonIcon(context, new Rect(left / 2 + 100, controlTop, controlSize, controlSize),
                    R.drawable.ic_control_sphere_updown, -1, ""));
            items.add(new ButtonIcon(context, new Rect(left / 2 + 200, controlTop, controlSize, controlSize),
                    R.drawable.ic_control_sphere_leftright, -1, ""));
        }
    }

    /**
     * Milliseconds or not, it is the scale for the seek math. A target is duration / (2 *
     * swipeThreshold) per pixel of seekOffset.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    // 시간 흐름에 따른 UI 애니메이션 업데이트
    private void updateFrame() {
        // Recomputes every button's on-screen x (index) from its layout x each tick, so layout
        // positions in bounds never change.
        for (int i = 0, n = items.size(); i < n; i++) {
            // The head pose is read only while items is non-empty and the gyroscope has reported.
            // Otherwise eulerAngles keeps its last value, which is zeros at first.
            if (headYaw != 0 && !headLocked && headTracker != null) {
                headTracker.getLastHeadView(rotationMatrix, 0);
                eulerAngles = toEulerAngles(rotationMatrix);
                // The first pose after a reset becomes the reference, so the bar starts where the
                // user was looking.
                if (baseYaw == -100.0f) baseYaw = eulerAngles[0];
                // One radian of yaw moves a button 1000 px, so turning 0.1 rad from the reference
                // shifts every button 100 px.
                items.get(i).index = (int) (items.get(i).bounds.left + (eulerAngles[0] - baseYaw) * 1000);
            } else {
                // Fallback when the head pose is not used: the accelerometer-driven scrollPosition
                // moves the buttons.
                items.get(i).index = (int) (items.get(i).bounds.left + scrollPosition * 200);
            }
        }

        // Half the button gain: 0.1 rad of yaw from the reference gives seekOffset 50. Only seek
        // state (2) uses it.
        seekOffset = (int) ((eulerAngles[0] - baseYaw) * 500);
        // Element 2 of the angles is offset by 0.2 and scaled by 200, so a value of 0.5 gives
        // pitchOffset 60 and raises the pointer 60 px.
        pitchOffset = (int) ((eulerAngles[2] - 0.2f)  * 200);
        // HeadSensorListener sets scrollSpeed to one thirtieth of the remaining gap, so
        // scrollPosition eases toward the latest accelerometer reading.
        scrollPosition += scrollSpeed;
        // The hit area keeps its 2x2 size and only moves vertically, so horizontal selection comes
        // from the buttons sliding under a fixed pointer.
        pointerRect.set(centerRect.left, centerRect.top - pitchOffset, centerRect.right, centerRect.bottom - pitchOffset);

        if (selectedIndex == -1) {
            // There is no break, so if the pointer overlaps two buttons the later one in items
            // wins.
            for (int i = 0, n = items.size(); i < n; i++) {
                itemRect.set(items.get(i).index, items.get(i).bounds.top, items.get(i).index + items.get(i).bounds.right, items.get(i).bounds.top + items.get(i).bounds.bottom);
                if (Rect.intersects(pointerRect, itemRect)) {
                    selectedIndex = i;
                    holdTicks = 0;

                    MediaUtils.logInfo("[loop] SELECTED_IDX = " + selectedIndex);
                }
            }
        } else {
            if (state == 0) {
                holdTicks++;
                // In mode 0 the first selection opens the full bar at once. holdTicks is set to
                // -1, so dwell counting restarts at 0 next tick.
                if (mode == 0) {
                    setMode(1);
                    holdTicks = -1;
                } else if (mode == 1) {
                    // Fires on the 17th tick after selection. holdTicks runs 0 on the selecting
                    // tick, then 1 through 17.
                    if (holdTicks > 16) {
                        if (selectedIndex == 0) {            // exit
                            if (listener != null) listener.onExit();
                        } else if (selectedIndex == 1) {    // voldown
                            if (listener != null) listener.onVolumeDown();
                        } else if (selectedIndex == 2) {    // volup
                            if (listener != null) listener.onVolumeUp();
                        } else if (selectedIndex == 3) {    // sphere
                            // The sphere button either toggles directly or opens the mode 2 layout
                            // picker, depending on the activity's sphere type. With a context that
                            // is not ActivityGvr it does nothing.
                            if (listener != null && context instanceof ActivityGvr) {
                                if (((ActivityGvr)context).getSphereType() == 1008 || ((ActivityGvr)context).getSphereType() == 1003) {
                                    listener.onToggleSphere();
                                } else {
                                    setMode(2);
                                }
                            }
                        } else if (selectedIndex == 4) {    // play & pause
                            if (listener != null) listener.onPlayPause();
                        } else if (selectedIndex == 5) {    // seek
                            // Enters seek state; the button list stays, but onDraw then shows only
                            // the seek bar.
                            state = 2;
                            seekTicks = 0;
                        } else if (selectedIndex == 6) {    // zoom in
                            if (listener != null) listener.onZoomIn();
                        } else if (selectedIndex == 7) {    // zoom out
                            if (listener != null) listener.onZoomOut();
                        } else if (selectedIndex == 8) {    // center
                            if (listener != null) listener.onCenter(true);
                            // Starts the countdown that later calls onCenter(false).
                            state = 1;
                            exitTicks = 0;
                        }

                        // Clearing the selection lets the next tick re-select the same button if
                        // the pointer is still on it. Holding keeps repeating the action about
                        // every 18 ticks.
                        selectedIndex = -1;
                        holdTicks = -1;
                    } else {
                        // Moving the pointer off the button before the dwell completes cancels the
                        // selection without an action.
                        itemRect.set(items.get(selectedIndex).index, items.get(selectedIndex).bounds.top, items.get(selectedIndex).index + items.get(selectedIndex).bounds.right, items.get(selectedIndex).bounds.top + items.get(selectedIndex).bounds.bottom);
                        if (!Rect.intersects(pointerRect, itemRect)) {
                            selectedIndex = -1;
                            holdTicks = -1;
                        }
                    }
                } else if (mode == 2) {
                    if (holdTicks > 16) {
                        if (selectedIndex == 0) {
                            if (listener != null) listener.onSphereMono();
                        } else if (selectedIndex == 1) {
                            if (listener != null) listener.onSphereUpDown();
                        } else if (selectedIndex == 2) {
                            if (listener != null) listener.onSphereLeftRight();
                        }

                        selectedIndex = -1;
                        holdTicks = -1;
                    } else {
                        itemRect.set(items.get(selectedIndex).index, items.get(selectedIndex).bounds.top, items.get(selectedIndex).index + items.get(selectedIndex).bounds.right, items.get(selectedIndex).bounds.top + items.get(selectedIndex).bounds.bottom);
                        if (!Rect.intersects(pointerRect, itemRect)) {
                            selectedIndex = -1;
                            holdTicks = -1;
                        }
                    }
                }
            } else if (state == 1) {
                // After 33 ticks the center action is closed with onCenter(false) and selection
                // resumes.
                exitTicks++;
                if (exitTicks > 32) {
                    if (listener != null) listener.onCenter(false);
                    state = 0;
                    exitTicks = -1;
                }
            } else if (state == 2) {
                seekTicks++;
                // Turning past the threshold, or moving more than 10 px from the last resting
                // offset, restarts the steadiness count. A seek happens only when the head stays
                // within that 10 px band.
                if (seekOffset > swipeThreshold || seekOffset < -swipeThreshold || lastSeekOffset < seekOffset - 10 || lastSeekOffset > seekOffset + 10) {
                    lastSeekOffset = seekOffset;
                    seekTicks = -1;
                }

                // Counting from the reset value -1, the head must hold still for 18 more ticks.
                // seekTicks is then reset, so further seeks follow after another steady spell.
                // Within this class seek state ends only when setTracking(false) resets state.
                if (seekTicks > 16) {
                    seekTicks = -1;
                    int newPosition = -1;

                    if (seekOffset > 0 && seekOffset < swipeThreshold) {
                        // With duration 600000 and swipeThreshold 256, each pixel is worth about
                        // 1171.9. seekOffset 64 gives 225000 and seekOffset -128 gives 450000, so
                        // turning toward positive yaw picks an earlier position.
                        newPosition = (int) ((float)duration / (swipeThreshold * 2) * (swipeThreshold - seekOffset));
                    } else if (seekOffset > -swipeThreshold && seekOffset <= 0) {
                        newPosition = (int) ((float)duration / (swipeThreshold * 2) * (swipeThreshold - seekOffset));

                    }
                    // Offsets at or beyond the threshold leave newPosition at -1, and a result of
                    // 0 is also skipped, so onSeek only receives positive positions.
                    if (listener != null && newPosition > 0) listener.onSeek(newPosition);
                }
            }
        }
        // Asks for onDraw, which paints the state this tick just computed.
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.TRANSPARENT);
        canvas.drawPaint(paint);
        // CLEAR mode wipes the previous frame to full transparency. Plain drawing with a
        // transparent color would leave old pixels in place.
        frontCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        backCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        frontCanvas.drawPaint(paint);
        backCanvas.drawPaint(paint);

        paint.setAntiAlias(true);

        if (state == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#157EFB"));

            // pointer 그리기
            if (pitchOffset < -(controlSize + 200))
                pitchOffset = -(controlSize + 200);
            // Before this, pitchOffset is clamped so the pointer is drawn at most controlSize +
            // 200 px below center. The drawn pointer is pointerSize wide, while the hit area stays
            // 2x2.
            pointerDrawRect.set(centerRect.left, centerRect.top - pitchOffset, centerRect.right + pointerSize, centerRect.bottom + pointerSize - pitchOffset);
            frontCanvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pointer), null, pointerDrawRect, paint);
            backCanvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pointer), null, pointerDrawRect, paint);

            // control item 그리기
            for (int i = 0, n = items.size(); i < n; i++) {
                // Only buttons at least partly inside one eye image are drawn; those scrolled
                // fully off either side are skipped.
                if (items.get(i).index < width && items.get(i).index + items.get(i).bounds.right > 0) {
                    if (i != selectedIndex) {
                        itemRect.set(items.get(i).index - 1, items.get(i).bounds.top, items.get(i).index - 1 + items.get(i).bounds.right, items.get(i).bounds.top + items.get(i).bounds.bottom);
                        // Positions 3 and 4 show their alternate icon to reflect player state: the
                        // sphere type and whether the video is playing.
                        if (i == 3) {
                            if (((ActivityGvr)context).getSphereType() == 1008 || ((ActivityGvr)context).getSphereType() == 1003) {
                                frontCanvas.drawBitmap(items.get(i).grayPressedIcon, null, itemRect, paint);
                                backCanvas.drawBitmap(items.get(i).grayPressedIcon, null, itemRect, paint);
                            } else {
                                frontCanvas.drawBitmap(items.get(i).grayIcon, null, itemRect, paint);
                                backCanvas.drawBitmap(items.get(i).grayIcon, null, itemRect, paint);
                            }
                        } else if (i == 4) {
                            if (((ActivityGvr)context).isPlaying()) {
                                frontCanvas.drawBitmap(items.get(i).grayPressedIcon, null, itemRect, paint);
                                backCanvas.drawBitmap(items.get(i).grayPressedIcon, null, itemRect, paint);
                            } else {
                                frontCanvas.drawBitmap(items.get(i).grayIcon, null, itemRect, paint);
                                backCanvas.drawBitmap(items.get(i).grayIcon, null, itemRect, paint);
                            }
                        } else {
                            frontCanvas.drawBitmap(items.get(i).grayIcon, null, itemRect, paint);
                            backCanvas.drawBitmap(items.get(i).grayIcon, null, itemRect, paint);
                        }
                    }
                }
            }

            if (selectedIndex != -1) {
                // The selected button is drawn 42 px wider and taller than normal, offset by its
                // spacing, so it stands out from the gray icons.
                itemRect.set(items.get(selectedIndex).index + 1 + items.get(selectedIndex).spacing - 14, items.get(selectedIndex).bounds.top - 14, items.get(selectedIndex).index + 1 + items.get(selectedIndex).spacing + items.get(selectedIndex).bounds.right + 28, items.get(selectedIndex).bounds.top + items.get(selectedIndex).bounds.bottom + 28);
                if (selectedIndex == 3) {
                    if (((ActivityGvr)context).getSphereType() == 1008 || ((ActivityGvr)context).getSphereType() == 1003) {
                        frontCanvas.drawBitmap(items.get(selectedIndex).pressedIcon, null, itemRect, paint);
                        backCanvas.drawBitmap(items.get(selectedIndex).pressedIcon, null, itemRect, paint);
                    } else {
                        frontCanvas.drawBitmap(items.get(selectedIndex).icon, null, itemRect, paint);
                        backCanvas.drawBitmap(items.get(selectedIndex).icon, null, itemRect, paint);
                    }
                } else if (selectedIndex == 4) {
                    if (((ActivityGvr)context).isPlaying()) {
                        frontCanvas.drawBitmap(items.get(selectedIndex).pressedIcon, null, itemRect, paint);
                        backCanvas.drawBitmap(items.get(selectedIndex).pressedIcon, null, itemRect, paint);
                    } else {
                        frontCanvas.drawBitmap(items.get(selectedIndex).icon, null, itemRect, paint);
                        backCanvas.drawBitmap(items.get(selectedIndex).icon, null, itemRect, paint);
                    }
                } else {
                    frontCanvas.drawBitmap(items.get(selectedIndex).icon, null, itemRect, paint);
                    backCanvas.drawBitmap(items.get(selectedIndex).icon, null, itemRect, paint);
                }
                // A dwell bar 64 px wide is outlined, and its yellow fill grows 4 px per tick
                // until the action fires at tick 17.
                if (holdTicks > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.parseColor("#157EFB"));

                    frontCanvas.drawRect(centerRect.left - 31, (centerRect.top + 100), (centerRect.right + 31), (centerRect.top + 120), paint);
                    backCanvas.drawRect(centerRect.left - 31, (centerRect.top + 100), (centerRect.right + 31), (centerRect.top + 120), paint);

                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.YELLOW);
                    frontCanvas.drawRect(centerRect.left - 31, (centerRect.top + 100), (centerRect.left - 31 + (holdTicks * 4)), (centerRect.top + 120), paint);
                    backCanvas.drawRect(centerRect.left - 31, (centerRect.top + 100), (centerRect.left - 31 + (holdTicks * 4)), (centerRect.top + 120), paint);
                }
            }
        } else if (state == 1) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#157EFB"));

            frontCanvas.drawRect(centerRect.left - 31, centerRect.top, centerRect.right + 31, centerRect.top + 20, paint);
            backCanvas.drawRect(centerRect.left - 31, centerRect.top, centerRect.right + 31, centerRect.top + 20, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GREEN);
            // Green fill grows 2 px per countdown tick, about the width of the 64 px frame when
            // onCenter(false) fires at tick 33.
            frontCanvas.drawRect(centerRect.left - 31, centerRect.top, centerRect.left - 31 + (exitTicks * 2), centerRect.top + 20, paint);
            backCanvas.drawRect(centerRect.left - 31, centerRect.top, centerRect.left - 31 + (exitTicks * 2), centerRect.top + 20, paint);
        } else if (state == 2) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#C2CBD7"));
            // The seek track is 2 * swipeThreshold wide and slides with seekOffset, so the fixed
            // marker at centerRect.left points at the target position.
            frontCanvas.drawRect(centerRect.left + seekOffset - swipeThreshold, controlTop - 10 + controlSize / 2, centerRect.right + seekOffset + swipeThreshold, controlTop + 10 + controlSize / 2, paint);
            backCanvas.drawRect(centerRect.left + seekOffset - swipeThreshold, controlTop - 10 + controlSize / 2, centerRect.right + seekOffset + swipeThreshold, controlTop + 10 + controlSize / 2, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#34EF69"));
            // Fills the track in proportion to current playback: half way through, with
            // swipeThreshold 256, the fill is 256 px.
            int progressWidth = (int) (((float)((ActivityGvr)context).getCurrentPosition() / duration) * (swipeThreshold * 2));
            frontCanvas.drawRect(centerRect.left + seekOffset - swipeThreshold, controlTop - 10 + controlSize / 2, centerRect.left + seekOffset - swipeThreshold + progressWidth, controlTop + 10 + controlSize / 2, paint);
            backCanvas.drawRect(centerRect.left + seekOffset - swipeThreshold, controlTop - 10 + controlSize / 2, centerRect.left + seekOffset - swipeThreshold + progressWidth, controlTop + 10 + controlSize / 2, paint);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.WHITE);
            paint.setTextSize(20);

            int newPosition = -1;
            if (seekOffset > 0 && seekOffset < swipeThreshold) {
                newPosition = (int) ((float)duration / (swipeThreshold * 2) * (swipeThreshold - seekOffset));
            } else if (seekOffset > -swipeThreshold && seekOffset <= 0) {
                newPosition = (int) ((float)duration / (swipeThreshold * 2) * (swipeThreshold - seekOffset));
            }

            // The time label, marker and steadiness bar appear only while the offset maps to a
            // position inside the track.
            if (newPosition > 1) {
                frontCanvas.drawText(MediaUtils.formatDuration(newPosition), centerRect.left, controlTop - 5, paint);
                backCanvas.drawText(MediaUtils.formatDuration(newPosition), centerRect.left, controlTop - 5, paint);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#FB3568"));
                pointerDrawRect.set(centerRect.left - 3, controlTop - 10 + controlSize / 2, centerRect.left + 3, controlTop + 10 + controlSize / 2);
                frontCanvas.drawRect(pointerDrawRect, paint);
                backCanvas.drawRect(pointerDrawRect, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.parseColor("#157EFB"));
                frontCanvas.drawRect(centerRect.left - 31, centerRect.top + 15, centerRect.right + 31, centerRect.top + 30, paint);
                backCanvas.drawRect(centerRect.left - 31, centerRect.top + 15, centerRect.right + 31, centerRect.top + 30, paint);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.GREEN);
                // Green fill grows 4 px per steady tick, showing how close the next seek is.
                frontCanvas.drawRect(centerRect.left - 31, centerRect.top + 15, centerRect.left - 31 + (seekTicks * 4), centerRect.top + 30, paint);
                backCanvas.drawRect(centerRect.left - 31, centerRect.top + 15, centerRect.left - 31 + (seekTicks * 4), centerRect.top + 30, paint);
            }
        }

        // horizontal shift between the two eye images
        int padding = (int) (0.0635f * 1023.6220472);
        canvas.drawBitmap(frontBitmap, new Rect(0,0,width,height), new Rect(padding,0, width + padding,height), paint);
        canvas.drawBitmap(backBitmap, new Rect(padding,0,width,height), new Rect(width,0,width * 2 - padding,height), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed, so they reach views below; all control is by head movement.
        return false;
    }

    /**
     * Must be called with true before false, because the false branch pauses a timer that only the
     * true branch creates. It must not be called after release, which clears headTracker and the
     * timer.
     */
    public void setTracking(boolean isTracking) {
        MediaUtils.logInfo("[onPlay] SELECTED_INDEX = " + selectedIndex);

        if (isTracking) {
            sensorManager.registerListener(sensorListener, gyroSensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(sensorListener, accelSensor, SensorManager.SENSOR_DELAY_NORMAL);
            headTracker.startTracking();

            // The timer is created on the first start and paused and resumed afterwards. It is
            // given handler and 300, the message code handleTick acts on.
            if (timer == null) {
                timer = new HandlerTimerThread(handler, 100, 300);
                timer.start();
            } else {
                timer.resumeLoop();
            }
        } else {
            sensorManager.unregisterListener(sensorListener);
            headTracker.stopTracking();
            timer.pauseLoop();

            // 뷰정보 클리어
            state = 0;
            selectedIndex = -1;
            seekOffset = 0;
            pitchOffset = 0;
            setMode(0);
            // Forces updateFrame to capture a fresh reference yaw on the next tracked tick.
            baseYaw = -100.0f;

            if (handler != null) {
                // Drops already queued tick messages so no updateFrame runs after tracking stops.
                handler.removeMessages(300);
            }
        }
    }

    /**
     * Shares this view with the listener so it can write scrollSpeed; registered and unregistered
     * by setTracking and release.
     */
    private SensorEventListener sensorListener = new HeadSensorListener(this);

    // release 전체 해제
    public void release() {
        // Unregisters the listener, drops pending ticks, stops the timer and the head tracker. The
        // view cannot be restarted with setTracking afterward.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }

        if (handler != null) {
            handler.removeMessages(300);
        }

        if (timer != null) {
            timer.halt();
            timer = null;
        }

        if (headTracker != null) {
            headTracker.stopTracking();
            headTracker = null;
        }
    }

    private void handleTick(Message message) {
        // Only code 300 advances the frame; other message codes are ignored.
        if (message.what == 300) {
            updateFrame();
        }
    }

    /**
     * Holds the view weakly so queued messages do not keep it alive. Ticks that arrive after it is
     * collected are dropped.
     */
    public static class ControlHandler extends Handler {
        private final WeakReference<ControlView> viewRef;

        public ControlHandler(ControlView service) {
            viewRef = new WeakReference<ControlView>(service);
        }

        @Override
        public void handleMessage(Message message) {
            ControlView service = viewRef.get();
            if (service != null) {
                service.handleTick(message);
            }
        }
    }

    // yaw, pitch and roll taken from a 4x4 rotation matrix
    public float[] toEulerAngles(float[] rotation) {
        // Reads the 16-element matrix and returns {yaw, pitch, roll}. updateFrame uses element 0
        // for button and seek offsets and element 2 for pointer height.
        float yaw;
        float pitch;
        float roll = 0;

        // When element 0 is exactly 1 or -1 a separate formula is used: yaw comes from elements 2
        // and 11 and pitch is zero. Roll keeps its default of 0 in both of these cases.
        if (rotation[0] == 1.0f) {
            yaw = (float) Math.atan2(rotation[2], rotation[11]);
            pitch = 0;
        } else if (rotation[0] == -1.0f) {
            yaw = (float) Math.atan2(rotation[2], rotation[11]);
            pitch = 0;
        } else {
            yaw = (float) Math.atan2(-rotation[8], rotation[0]);
            pitch = (float) Math.asin(rotation[4]);
            roll = (float) Math.atan2(-rotation[6], rotation[5]);
        }

        return new float[]{yaw, pitch, roll};
    }
}
