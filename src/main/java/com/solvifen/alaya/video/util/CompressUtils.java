/*
 * Finds an ffmpeg executable once, then runs it for each scaleVideo call on a thread of its own,
 * forwarding progress lines and the outcome as local broadcasts. loadFFMpegBinary has to be called
 * first; otherwise scaleVideo reports failure at once. Under the class lock, a new job kills the
 * running process and replaces the token in current. Only the job whose token is still current
 * keeps its process handle and sends the final result.
 */
package com.solvifen.alaya.video.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Scales a video with the ffmpeg program, reporting its progress lines and the outcome by the
 * local broadcast "progress_update" (String extra "progress_update", boolean extra "success").
 */
public final class CompressUtils {
    public static final String ACTION = "progress_update";
    /**
     * The index order gives the numeric presets their meaning.
     */
    private static final String[] PRESETS = {"ultrafast", "superfast", "veryfast", "faster", "fast",
            "medium", "slow", "slower", "veryslow"};

    private static String ffmpeg;
    /**
     * Both guarded by the class lock; current is the token of the latest job, and process is the
     * ffmpeg process that job runs.
     */
    private static Process process;
    private static Object current;

    private CompressUtils() {
    }

    /**
     * Finds the ffmpeg program: one installed in the app's files, else one on the PATH.
     */
    public static void loadFFMpegBinary(Context context) {
        File local = new File(context.getFilesDir(), "ffmpeg");
        if (local.canExecute()) {
            ffmpeg = local.getPath();
            return;
        }
        String path = System.getenv("PATH");
        for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
            File program = new File(dir, "ffmpeg");
            if (program.canExecute()) {
                ffmpeg = program.getPath();
                return;
            }
        }
        // No executable found; scaleVideo then fails at once.
        ffmpeg = null;
    }

    /**
     * Scales in to size[0] x size[1] as H.264 into out, on a thread of its own; preset is an x264
     * preset, by name or by its index from ultrafast (0) to veryslow (8).
     */
    public static void scaleVideo(final Context context, String in, String out, int[] size, String preset) {
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        if (ffmpeg == null) {
            send(manager, null, false);
            return;
        }
        String presetName = preset;
        try {
            // A numeric preset becomes its name, e.g. "2" becomes veryfast. A non-number or an
            // index out of range throws a RuntimeException and keeps the string as given.
            presetName = PRESETS[Integer.parseInt(preset)];
        } catch (RuntimeException ignored) {
        }
        // The old process is killed before the token is replaced, so the old thread finds itself
        // superseded and sends no result.
        killRunningProcesses(context);
        final Object job = new Object();
        synchronized (CompressUtils.class) {
            current = job;
        }
        // -y overwrites out, audio is copied unchanged, and stderr is merged so ffmpeg's progress
        // output can be read from the input stream.
        final ProcessBuilder builder = new ProcessBuilder(ffmpeg, "-y", "-i", in,
                "-vf", "scale=" + size[0] + ":" + size[1], "-c:v", "libx264", "-preset", presetName,
                "-c:a", "copy", out).redirectErrorStream(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    Process running = builder.start();
                    // A job superseded between start and here destroys its own process instead of
                    // publishing it.
                    synchronized (CompressUtils.class) {
                        if (current == job) {
                            process = running;
                        } else {
                            running.destroy();
                        }
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(running.getInputStream()));
                    StringBuilder line = new StringBuilder();
                    int c;
                    // ffmpeg ends its progress lines with '\r'.
                    while ((c = reader.read()) != -1) {
                        if (c == '\r' || c == '\n') {
                            // Only lines with "time=" are forwarded as progress.
                            if (line.indexOf("time=") >= 0) {
                                send(manager, line.toString(), false);
                            }
                            line.setLength(0);
                        } else {
                            line.append((char) c);
                        }
                    }
                    // Success needs exit code 0; any exception leaves it false.
                    success = running.waitFor() == 0;
                } catch (Exception ignored) {
                }
                boolean latest;
                synchronized (CompressUtils.class) {
                    // Only the latest job clears the shared handle and broadcasts its result. A
                    // job killed by killRunningProcesses is still latest and reports the failure
                    // of its non-zero exit.
                    latest = current == job;
                    if (latest) {
                        process = null;
                    }
                }
                if (latest) {
                    send(manager, null, success);
                }
            }
        }).start();
    }

    /**
     * The progress extra is added only when there is a line; success is always set and stays false
     * on progress broadcasts.
     */
    private static void send(LocalBroadcastManager manager, String progress, boolean success) {
        Intent intent = new Intent(ACTION);
        if (progress != null) {
            intent.putExtra(ACTION, progress);
        }
        intent.putExtra("success", success);
        manager.sendBroadcast(intent);
    }

    /**
     * Uses the same class lock as scaleVideo. It destroys the process but leaves the token, so the
     * killed job's thread still sends its result.
     */
    public static synchronized void killRunningProcesses(Context context) {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }
}
