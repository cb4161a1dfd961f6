/*
 * Starts the app on the host with real videos on its storage. Every regular file under -Dvideos is
 * copied to external storage with its relative path kept, and those the native probe can read are
 * registered with Host.describe. Only then is the launcher activity built, so it finds them. A
 * showing dialog is accepted and the storage grant is delivered. The window is then laid out at
 * 1080x1920, each folder row is printed, and the screen is saved as a PNG under target.
 */
package com.module.videoplayer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * The start: runs the app on its host with the videos of -Dvideos=DIR on the device's storage.
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dvideos=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.reset();
        // Without -Dvideos, the videos bundled under src/test/resources are used.
        Path videos = Paths.get(System.getProperty("videos", "src/test/resources/videos"));
        try (Stream<Path> files = Files.walk(videos)) {
            // The stream is turned into an Iterable so a plain loop can call Files.copy, whose
            // checked IOException a lambda could not throw.
            for (Path source : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // relativize keeps subfolders: DIR/trips/a.mp4 lands at trips/a.mp4 on external
                // storage.
                File target = new File(Environment.getExternalStorageDirectory(), videos.relativize(source).toString());
                target.getParentFile().mkdirs();
                Files.copy(source, target.toPath());
                // Files the probe cannot read are still copied but not described.
                if (com.module.videoplayer.ffmpeg.ContentInfo.native_get_content_info(target.getPath()) != null)
                    Host.describe(target);
            }
        }

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class comes from the package's launch intent, so whichever activity the
        // manifest marks as launcher is started.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[start] dialog shown, pressing OK");
            Host.clickButton(dialog, activity.getString(R.string.dialog_btn_ok));
            Host.grantStorage();
            // Delivers a granted READ_EXTERNAL_STORAGE with request code 6000 straight to the
            // activity, as the system's answer to its permission request.
            activity.onRequestPermissionsResult(6000, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                    new int[] { PackageManager.PERMISSION_GRANTED });
        }
        Host.settle();

        RecyclerView list = activity.findViewById(R.id.folder_rv_contents);
        View root = activity.getWindow().getDecorView();
        // Exact measure specs and a layout are needed before rows are read, because
        // findViewHolderForAdapterPosition only finds holders for rows laid out on screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            System.out.println("[start] folder: " + ((TextView) row.findViewById(R.id.folder_tv_name)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.folder_tv_items)).getText());
        }
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(screen));
        File png = new File("target/start-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot: " + png.getAbsolutePath());
    }
}
