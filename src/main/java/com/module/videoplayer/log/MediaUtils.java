/*
 * Static helpers shared by the player, none of which keep state. They cover unit conversion and
 * display formatting, path string slicing, MediaStore lookups and thumbnail creation, storage
 * volume discovery from the df command, CPU family detection from /proc/cpuinfo, and packing
 * string or int arrays into one delimited string. scanMediaFile hands each scan to a
 * ScanCompletionListener. MediaFileFilter uses getFileExtension to match extensions, and
 * ThumbnailTask uses getFileNameWithoutExtension to name its files.
 */
package com.module.videoplayer.log;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.data.StorageData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.StringTokenizer;

public class MediaUtils {
    public static int dpToPx(Context context, double dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 11 dp at
        // density 1.5 is 16.5, plus 0.5 gives 17.
        return (int) (dp * scale + 0.5);
    }

    public static String getPathFromUri(final Context context, final Uri uri) {
        String path = "";
        String[] columns = { MediaStore.Images.Media.DATA };
        CursorLoader loader = null;
        Cursor cursor = null;
        // From HONEYCOMB on, the query goes through CursorLoader.loadInBackground, which runs
        // synchronously on the calling thread; either way only the DATA column is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loader = new CursorLoader(context, uri, columns, null, null, null);
            cursor = loader.loadInBackground();
        } else {
            cursor = context.getContentResolver().query(uri, columns, null, null, null);
        }
        // A null cursor or no rows gives an empty string; otherwise the first row's DATA value is
        // returned, and that value may itself be null.
        if (cursor == null || cursor.getCount() == 0) {
            path = "";
        } else {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        if (cursor != null) {
            cursor.close();
        }
        return path;
    }

    public static Bitmap getVideoThumbnail(Context _context, String _path) {
        return ThumbnailUtils.createVideoThumbnail(_path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public static String getAppVersion(Context context) {
        String result = "";
        try {
            // A null context, or any exception from the package lookup, leaves the empty string.
            if (context != null) {
                result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
        } catch (Exception e) {}
        return result;
    }

    public static String formatFileSize(final long size) {
        String result = "";
        // Thresholds are powers of 1024 and each branch prints two decimals, e.g. 1536 gives
        // 1.50KB, and 1048575 stays in the KB branch but prints as 1024.00KB.
        if (size < 1024) {
            result = "%.2fbyte";
            result = String.format(result, (double)size);
        } else if (size < 1048576) {
            result = "%.2fKB";
            result = String.format(result, (double)size / 1024);
        } else if (size < 1073741824) {
            result = "%.2fMB";
            result = String.format(result, (double)size / 1048576);
        } else {
            result = "%.2fGB";
            double v = (double)size / 1073741824;
            if (v < 0.0) {
                v = 0.0;
            }
            result = String.format(result, v);
        }
        return result;
    }

    public static String formatDuration(long duration) {
        // Takes milliseconds and drops the remainder below one second; hours appear only from 60
        // minutes up, e.g. 3725000 gives 1:02:05 and 65000 gives 1:05.
        long totalSeconds = duration / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60;
        long hours = 0;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%d:%02d", minutes, seconds);
        }
    }

    public static void scanMediaFile(Context context, String filePath) {
        try {
            // Passes a ScanCompletionListener, which deletes the scanned entry's content URI once
            // the scan reports it; any exception while starting the scan is ignored.
            MediaScannerConnection.scanFile(context, new String[] { filePath }, null, new ScanCompletionListener(context));
        } catch (Exception e) {}
    }

    public static boolean isInHiddenDirectory(File file)  {
        boolean result = false;

        // Only the parent path is tested, so a dot-named file in an ordinary folder returns false;
        // a File with no parent makes getParent return null and this call throw.
        String[] pathSegments = file.getParent().split("/");
        for (String segment : pathSegments) {
            if (segment.startsWith(".")) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static String removeExtension(String name) {
        int lastIndex = name.lastIndexOf(".");
        // The index must be greater than zero, so a name that only starts with a dot, such as
        // .nomedia, is returned unchanged.
        if (lastIndex > 0) {
            name = name.substring(0, lastIndex);
        }
        return name;
    }
    
    public static String getFileNameWithoutExtension(String path) {
        // With no slash the path comes back unchanged, extension included; a dot at or before the
        // start of the name, as in /x/.cfg, keeps the whole name .cfg.
        int startIndex = path.lastIndexOf("/") + 1;
        int endIndex = path.lastIndexOf(".");
        if (startIndex > 0) {
            if (endIndex > startIndex) {
                path = path.substring(startIndex, endIndex);
            } else {
                path = path.substring(startIndex);
            }
        }        
        return path;
    }

    public static String getFileName(String path) {
        int startIndex = path.lastIndexOf("/") + 1;
        // With no slash the input is returned as is, and a trailing slash yields an empty string;
        // getLastPathSegment below works the same way.
        if (startIndex > 0) {
            path = path.substring(startIndex);
        }
        return path;
    }

    public static String getLastPathSegment(String path) {
        int lastIndex = path.lastIndexOf("/") + 1;
        if (lastIndex > 0) {
            path = path.substring(lastIndex);
        }        
        return path;
    }
    
    public static String getParentPath(String path) {
        int lastIndex = path.lastIndexOf("/");
        // A slash only at index 0, as in /a, leaves the path unchanged rather than returning the
        // root.
        if (lastIndex > 0) {
            path = path.substring(0, lastIndex);
        }
        return path;
    }

    public static String getFileExtension(String name) {
        // Lowercases what follows the last dot, e.g. /v/Clip.MP4 gives mp4. With no dot the whole
        // input comes back unchanged and not lowercased, and the last dot may lie in a folder
        // name.
        int lastIndex = name.lastIndexOf(".") + 1;
        if (lastIndex > 0) {
            name = name.substring(lastIndex, name.length()).toLowerCase();
        }
        return name;
    }

    /**
     * Orders MediaFileData by name, ignoring case by lowercasing both sides; the raw Comparator
     * casts, so any other element type throws ClassCastException.
     */
    public static class FileNameComparator implements Comparator {
        @Override
        public int compare(Object a, Object b) {
            return compareByName((MediaFileData) a, (MediaFileData) b);
        }

        public int compareByName(MediaFileData a, MediaFileData b) {
            return a.getName().toLowerCase().compareTo(b.getName().toLowerCase());
        }
    }

    /**
     * Builds the list with the primary external storage at index 0, then adds mounts found in df
     * output under the same root prefix as the primary path.
     */
    public static ArrayList<StorageData> getStorageVolumes() {
        ArrayList<StorageData> volList = new ArrayList<StorageData>();
        int count = 1;
        int sdcard_index = -1;
        HashSet<String> distinctPath = new HashSet<String>();
        boolean sdcard_emulated = false;
        String text = "";
        String tag = "";

        text = Environment.getExternalStorageDirectory().getPath();
        // The removable flag decides the numbering. When it is true the primary storage gets index
        // 1 and later volumes start at 2; otherwise the primary gets -1 and later volumes start at
        // 1.
        sdcard_emulated = Environment.isExternalStorageRemovable();
        String state = Environment.getExternalStorageState();
        boolean sdcard_available = state.equals(Environment.MEDIA_MOUNTED)
                || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        boolean sdcard_read_only = state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        if (sdcard_available) {
            distinctPath.add(text);
            if (sdcard_emulated == true) {
                sdcard_index = 1;
                count = 2;
            } else {
                sdcard_index = -1;
                count = 1;
            }
            StorageData sd = new StorageData(text, sdcard_read_only ? 1 : 0, sdcard_emulated ? 1 : 0, sdcard_index);
            volList.add(0, sd);
            // Only df lines containing this prefix are considered. If the primary storage is not
            // mounted, or its path has neither prefix, the tag stays empty and every df line is
            // skipped.
            if (text.contains("/mnt")) {
                tag = "/mnt";
            } else if (text.contains("/storage")) {
                tag = "/storage";
            } else {
                tag = "";
            }
        }
        logInfo("[getStorages] storage_tag = " + tag);
        BufferedReader br = null;
        // Any exception ends the df scan, and the volumes collected so far are still returned.
        try {
            Process mount = new ProcessBuilder("df").start();
            br = new BufferedReader(new InputStreamReader(mount.getInputStream()));
            String line = "";
            while ((line = br.readLine()) != null) {
                logInfo("[getStorages] LINE = " + line);
                if (tag == null || tag.length() <= 0) {
                    logError("[getStorages] EMPTY EXTERNAL STORAGE");
                    continue;
                }

                if (line.contains(tag)) {
                    // StringTokenizer treats each character of the delimiter string as a
                    // separator, so brackets, spaces and tabs all split tokens.
                    StringTokenizer tokens = new StringTokenizer(line, "[ \t]");
                    int tokenCount = tokens.countTokens();
                    float total = 0.0f;
                    // With more than five tokens, the second column divided by 1048576 is the size
                    // and the last token is the path, e.g. /dev/fuse 31457280 0 31457280 0%
                    // /storage/sdcard1 gives 30.0 and /storage/sdcard1. Shorter lines take the
                    // first token as the path, and take a size only when the second token contains
                    // G.
                    if (tokenCount > 5) {
                        if (tokens.hasMoreTokens()) {
                            tokens.nextToken();
                        }
                        if (tokens.hasMoreTokens()) {
                            try {
                                total = Float.parseFloat(tokens.nextToken()) / 1048576f;
                            } catch (Exception e) {}
                        }
                        text = "";
                        while (tokens.hasMoreTokens()) {
                            text = tokens.nextToken();
                        }
                    } else {
                        text = "";
                        if (tokens.hasMoreTokens()) {
                            text = tokens.nextToken();
                        }
                        if (tokens.hasMoreTokens()) {
                            String size = tokens.nextToken();
                            if (size.contains("G")) {
                                size = size.replace("G", "");
                                try {
                                    total = Float.parseFloat(size);
                                } catch (Exception e) {}
                            }
                        }
                    }
                    // Skips paths already listed, including the primary storage.
                    if (distinctPath.contains(text)) {
                        continue;
                    }
                    logInfo("[getStorages] PATH = " + text + ", SIZE = " + total);
                    // A volume is kept only when its size exceeds 1.0 and the line mentions none
                    // of the excluded mount kinds; its read-only flag then comes from whether the
                    // path is writable.
                    if (total > 1.0f && !line.contains("/mnt/secure") && !line.contains("/mnt/asec")
                            && !line.contains("/mnt/obb") && !line.contains("/dev/mapper")
                            && !line.contains("tmpfs") && !line.contains("legacy")) {
                        File path = new File(text);
                        sdcard_read_only = path.canWrite() ? false : true;
                        distinctPath.add(text);
                        StorageData sd = new StorageData(text, sdcard_read_only ? 1 : 0, 1, count++);
                        logInfo(sd.toString());
                        volList.add(sd);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {}
            }
        }
        return volList;
    }
    
    public static String joinStrings(String[] strings) {
        // Joins with the literal separator a_r_r_a_y; splitStrings reverses this only when no
        // element contains that text.
        return TextUtils.join("a_r_r_a_y", strings);
    }
    
    public static String joinInts(int[] ints) {
        String[] strings = new String[ints.length];
        for(int i = 0, len = ints.length; i < len; i++) {
            strings[i] = String.format("%d", ints[i]);
        }
        return TextUtils.join("a_r_r_a_y", strings);
    }       

    public static String[] splitStrings(String value) {
        return value.split("a_r_r_a_y");
    }
    
    public static int[] splitInts(String value) {
        String[] strings = value.split("a_r_r_a_y");
        int[] ints = new int[strings.length];
        for(int i = 0, len = strings.length; i < len; i++) {
            try {
                // An element that does not parse stays 0, so it cannot be told apart from a real
                // 0; an empty input gives a one-element array holding 0.
                ints[i] = Integer.parseInt(strings[i]);
            } catch (NumberFormatException e){}
        }
        return ints;
    }
    
    public static String getCpuType() {
        boolean armv7 = false;
        boolean armv6 = false;
        boolean x86 = false;
        boolean mips = false;
        boolean neon = false;
        boolean vfp = false;
        String result = "";

        // The build ABI sets the first guess. The cpuinfo scan below can only add flags, and it
        // sets an architecture flag only while no earlier family has been found.
        if (Build.CPU_ABI.equals("armeabi-v7a") || Build.CPU_ABI2.equals("armeabi-v7a")) {
            armv7 = true;
            armv6 = true;
        } else if (Build.CPU_ABI.equals("armeabi") || Build.CPU_ABI2.equals("armeabi")) {
            armv6 = true;
        } else if (Build.CPU_ABI.equals("x86")) {
            x86 = true;
        } else if (Build.CPU_ABI.equals("mips")) {
            mips = true;
        }
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = "";
            while ((text = br.readLine()) != null) {
                if (!armv7 && text.contains("ARMv7")) {
                    armv6 = armv7 = true;
                }
                if ((!armv6 && !armv7) && text.contains("ARMv6")) {
                    armv6 = true;
                }
                if ((armv6 || armv7 || x86) == false && text.contains("clflush size")) {
                    x86 = true;
                }
                if ((armv6 || armv7 || x86 || mips) == false && text.contains("microsecond timers")) {
                    mips = true;
                }
                if (!neon && text.contains("neon")) {
                    neon = true;
                }
                if (!vfp && text.contains("vfp")) {
                    vfp = true;
                }
            }
            fr.close();
            // Precedence is MIPS, then X86, then the ARM variants, with NEON ranked above VFP for
            // ARMv7; an IOException leaves the empty string.
            if (mips) {
                result = "MIPS";
            } else if (x86) {
                result = "X86";
            } else {
                if (armv7) {
                    if (neon) {
                        result = "ARMv7 NEON";
                    } else if (vfp) {
                        result = "ARMv7 VFP";
                    } else {
                        result = "ARMv7";
                    }
                } else if (armv6) {
                    if (vfp) {
                        result = "ARMv6 VFP";
                    } else {
                        result = "ARMv6";
                    }
                } else {
                    result = "ARM";
                }
            }
        } catch (IOException ex) {
        }
        return result;
    }

    public static void logInfo(final String text) {
    }

    public static void logError(final String text) {
    }
}
