package com.module.videoplayer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.ffmpeg.ContentInfo;
import com.module.videoplayer.host.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** The host's part in the tests and the start: storage, media store, permission, media info. */
public final class Host {
    private Host() {
    }

    /** A fresh database for this test's application, the media store stand-in, and the storage mounted. */
    public static void reset() throws Exception {
        Field instance = VideoDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Turns the device's rotation sensor so that the head looks at the point (x, y, z). */
    public static void lookAt(float x, float y, float z) {
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        // the rotation that takes the point's direction onto the forward axis (0, 0, -1)
        float ax = -y / length, ay = x / length;
        float angle = (float) Math.acos(-z / length);
        float norm = (float) Math.sqrt(ax * ax + ay * ay);
        float s = norm == 0 ? 0 : (float) Math.sin(angle / 2) / norm;
        float[] quaternion = { ax * s, ay * s, 0, (float) Math.cos(angle / 2) };
        float[] matrix = new float[16];
        SensorManager.getRotationMatrixFromVector(matrix, quaternion);
        float[] seen = new float[4];
        android.opengl.Matrix.multiplyMV(seen, 0, matrix, 0, new float[] { x, y, z, 1 }, 0);
        if (Math.abs(seen[0]) + Math.abs(seen[1]) > 0.01f) {
            quaternion[0] = -quaternion[0];
            quaternion[1] = -quaternion[1];
        }
        Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(quaternion).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /** Copies a test video to the given path under the external storage, and describes it to MediaPlayer. */
    public static File putVideo(String resource, String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (InputStream in = Host.class.getResourceAsStream("/videos/" + resource)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        describe(file);
        return file;
    }

    /** Tells the host's MediaPlayer the real duration of the file. */
    public static void describe(File file) {
        ContentInfo info = ContentInfo.native_get_content_info(file.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo((int) info.getDuration(), 10));
    }

    public static File writeFile(String path, String text, String charset) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(charset));
        return file;
    }

    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the background work (tasks, scans) has posted its results. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            idle(100);
        }
    }

    /** Lays the list out and returns the row at the position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Touches the row at the position: a tap, or a press held past the long-press time. */
    public static void touch(RecyclerView list, int position, boolean longPress) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(longPress ? ViewConfiguration.getLongPressTimeout() + 100 : 50);
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    /** Clicks the button of the dialog that shows the given text, as a user would. */
    public static void clickButton(Dialog dialog, String text) {
        View button = find(dialog.getWindow().getDecorView(), text);
        if (button == null)
            throw new AssertionError("no button " + text);
        button.performClick();
    }

    public static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null)
            throw new AssertionError("no view " + text);
        view.performClick();
    }

    /** The first list in the view tree, as in the list dialogs. */
    public static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown())
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
