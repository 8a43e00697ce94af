/*
 * Watches a flag file in the app's files directory on a background thread and raises a NativeError
 * when the flag is set. Every 5 seconds the thread reads the first line of nativewatch.txt. If
 * that line is exactly "1", its first byte is overwritten with "0" and NativeError is thrown,
 * which ends the thread. onStartCommand starts a thread only when none is alive, and onDestroy
 * interrupts it.
 */
package com.pax.vas.stackly.reporter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pax.vas.stackly.NativeError;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.acra.ACRA;

public class NativeWatchService extends Service {
    private static final String TAG = NativeWatchService.class.getSimpleName();
    private Thread nativeWatchThread;

    public static String getTag() {
        return TAG;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One polling thread at a time: a later start leaves a running one alone.
        if (nativeWatchThread != null && nativeWatchThread.isAlive()) {
            return super.onStartCommand(intent, flags, startId);
        }
        nativeWatchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (; ; ) {
                    try {
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        // onDestroy interrupts the thread, which then stops polling.
                        return;
                    }

                    String packageName = getPackageName();
                    // Rebuilt on each poll from the package name, so the file is looked up under
                    // that package's files folder.
                    String filePath = "data/data/" + packageName + "/files/nativewatch.txt";
                    BufferedReader br = null;
                    // Stays "" when the file cannot be opened and becomes null when the file is
                    // empty; neither equals "1", so neither counts as a flag.
                    String str = "";
                    boolean flagRaised = false;
                    try {
                        br = new BufferedReader(new FileReader(filePath));
                        str = br.readLine();
                    } catch (IOException e) {
                        // not logged; the flag file is read again on the next poll
                    } finally {
                        try {
                            if (br != null) {
                                br.close();
                            }
                        } catch (IOException e) {
                            ACRA.log.e(TAG, e.toString());
                        }
                    }
                    // Only an exact first line counts: "1" raises the flag, while "10" or " 1"
                    // does not.
                    if (str != null && str.equals("1")) {
                        flagRaised = true;
                    }
                    if (flagRaised) {
                        RandomAccessFile flagFile = null;
                        try {
                            flagFile = new RandomAccessFile(filePath, "rw");
                            flagFile.seek(0);
                            // Writes one byte at offset 0, so a file holding "1\n" becomes "0\n"
                            // and the same flag will not fire again.
                            flagFile.writeBytes("0");
                            flagFile.close();
                        } catch (IOException e) {
                            // not logged; the file is closed below
                        } finally {
                            try {
                                if (flagFile != null) {
                                    flagFile.close();
                                }
                            } catch (IOException e) {
                                ACRA.log.e(TAG, e.toString());
                            }
                        }

                        // This is uncaught, so it ends the thread; isAlive then returns false, and
                        // a later onStartCommand starts a new watcher.
                        throw new NativeError();
                    }
                }
            }
        });

        nativeWatchThread.start();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (nativeWatchThread != null) {
            nativeWatchThread.interrupt();
        }
        super.onDestroy();
    }
}
