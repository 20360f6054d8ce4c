/*
 * Static logging helpers over android.util.Log, plus crash capture. Every level method runs
 * DebugConfig.check(), and formatLocation prefixes the message with a class simple name, method
 * name and line number. The one-line wrappers such as logPrimary and logThrowable fix the tag.
 * readLogcat and startErrorLog collect AndroidRuntime error output into a file through
 * ErrorLogThread. writeToFile keeps one shared BufferedWriter that closeWriter, and through it
 * close, flushes and releases.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logic.util.CommonUtil;
import logic.util.Util;

public final class AppLog {

    public static void close() {
        closeWriter();
    }

    private static final String tagPrimary = "kestrel";
    private static final String tagSecondary = "heron";
    private static final String tagTertiary = "osprey";
    private static final String tagQuaternary = "falcon";
    private static final String tagQuinary = "plover";
    private static final String tagSenary = "wren";
    private static final String tagSeptenary = "finch";
    /**
     * Opened lazily by writeToFile and kept open across calls. Null means the next write tries to
     * open a file again.
     */
    private static BufferedWriter writer;
    static final String logDir = Environment.getExternalStorageDirectory().getPath()
            + "/ecp/log";
    private static final int MAX_LOG_BYTES = 1048576;
    /**
     * Starts true and is changed only by isDebuggable.
     */
    private static boolean enabled = true;

    private static void logIntDefault(int i) {
        DebugConfig.check();
        logDebugTagged("lark", String.valueOf(i));
    }

    public static void logDefault(String msg) {
        DebugConfig.check();
        logDebugTagged("lark", msg);
    }

    private static void logVerboseMessage(String tag, String msg) {
        DebugConfig.check();
        Log.v(tag, formatLocation(msg));
    }

    private static void logVerboseThrowable(String tag, String msg, Throwable tr) {
        DebugConfig.check();
        Log.v(tag, formatLocation(msg), tr);
    }

    private static void logDebugThrowable(String tag, String throwable, Throwable tr) {
        DebugConfig.check();
        Log.d(tag, formatLocation(throwable), tr);
    }

    public static void logDebugTagged(String tag, String msg) {
        DebugConfig.check();
        Log.d(tag, formatLocation(msg));
    }

    private static void logInfoThrowable(String tag, String throwable, Throwable tr) {
        DebugConfig.check();
        Log.i(tag, formatLocation(throwable), tr);
    }

    public static void logInfoTagged(String tag, String msg) {
        DebugConfig.check();
        Log.i(tag, formatLocation(msg));
    }

    private static void logWarnThrowable(String throwable, Throwable tr) {
        DebugConfig.check();
        Log.w(throwable, formatLocation(""), tr);
    }

    private static void logWarnMessage(String tag, String msg) {
        DebugConfig.check();
        Log.w(tag, formatLocation(msg));
    }

    private static void logWarnTagged(String tag, String throwable, Throwable msg) {
        DebugConfig.check();
        Log.w(tag, formatLocation(throwable), msg);
    }

    public static void logErrorMessage(String tag, String msg) {
        DebugConfig.check();
        Log.e(tag, formatLocation(msg));
    }

    public static void logErrorTagged(String tag, String throwable, Throwable tr) {
        DebugConfig.check();
        Log.e(tag, formatLocation(throwable), tr);
    }

    public static void logThrowable(String throwable, Throwable tr) {
        logErrorTagged("kestrel", throwable, tr);
    }

    private static void logSecondaryThrowable(String throwable, Throwable tr) {
        logErrorTagged("heron", throwable, tr);
    }

    private static void logTagThrowable(String throwable, Throwable tr) {
        logErrorTagged("osprey", throwable, tr);
    }

    private static void logQuaternaryThrowable(String throwable, Throwable tr) {
        logErrorTagged("falcon", throwable, tr);
    }

    private static void logQuinaryThrowable(String throwable, Throwable tr) {
        logErrorTagged("plover", throwable, tr);
    }

    private static void logSenaryThrowable(String throwable, Throwable tr) {
        logErrorTagged("wren", throwable, tr);
    }

    private static void logSeptenaryThrowable(String throwable, Throwable tr) {
        logErrorTagged("finch", throwable, tr);
    }

    /**
     * Sets enabled from the FLAG_DEBUGGABLE bit of the application flags. If the package cannot be
     * found, the stack trace is printed and the previous value (initially true) is returned.
     */
    public static boolean isDebuggable(Context ctx) {
        try {
            int f = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES).applicationInfo.flags;
            if ((f & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                enabled = true;
            } else {
                enabled = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return enabled;
    }

    static String readLogcat(Context app) {
        String header = "";
        try {

            String appPkg = app.getPackageName();

            boolean started = false;
            boolean gotException = false;

            List<String> cmd = new ArrayList<String>();
            // logcat dumps the current buffer and exits (-d), prints bare messages (-v raw) and
            // keeps only the AndroidRuntime tag at error level. The package name follows -p.
            cmd.add("logcat");
            cmd.add("-d");
            cmd.add("-v");
            cmd.add("raw");
            cmd.add("-s");
            cmd.add("AndroidRuntime:E");
            cmd.add("-p");
            cmd.add(appPkg);
            String[] cmdA = cmd.toArray(new String[cmd.size()]);
            Process process = Runtime.getRuntime().exec(cmdA);
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()),
                    1024);
            String line = br.readLine();

            // Every line is kept except those containing "thread attach failed". Two flags note
            // whether any line mentions "exception" in any letter case and whether any line
            // contains the package name.
            while (line != null) {
                if (line.indexOf("thread attach failed") < 0) {
                    header += line + "\n";
                }
                if (!gotException && line.toLowerCase().indexOf("exception") >= 0) {
                    gotException = true;
                }
                if (!started && line.indexOf(appPkg) >= 0) {
                    started = true;
                }

                line = br.readLine();
            }
            // The collected text is returned only when both flags were set. For example, a dump
            // with an exception trace that never names the package yields an empty string.
            if (header.length() <= 0 || !gotException || !started) {
                header = "";
            }
        } catch (Exception e) {
            header = "";
            e.printStackTrace();
            return header;
        }

        // Clear the logcat buffer
        try {
            // The buffer is cleared after every completed read, even when the result is empty, so
            // a later call sees only newer entries. If the read itself threw, the method has
            // already returned and the buffer is kept.
            Runtime.getRuntime().exec("logcat -c");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return header;

    }

    private static String formatLocation(String msg) {
        // Frame 0 is formatLocation and frame 1 is the AppLog method that called it, so frame 2 is
        // that method's caller. For wrappers such as logPrimary, which go through logDebugTagged,
        // frame 2 is the wrapper itself, so the prefix names AppLog.logPrimary.
        StackTraceElement caller = (new Throwable()).fillInStackTrace()
                .getStackTrace()[2];
        String className = caller.getClassName();
        // Keeps only the text after the last dot, so a.b.Foo gives Foo. A name with no dot is kept
        // whole, because lastIndexOf returns -1 and substring starts at 0.
        className = className.substring(className.lastIndexOf(".") + 1);
        return className + "." + caller.getMethodName() + "("
                + caller.getLineNumber() + "):" + msg;
    }

    public static void startErrorLog(Context ctx) {
        DebugConfig.check();
        new ErrorLogThread(ctx).start();
    }

    public static void logPackIn(String s) {
        logDebugTagged("packin", s);
    }

    public static void logPackOut(String s) {
        logDebugTagged("packout", s);
    }

    public static void logPrimary(String msg) {
        logDebugTagged("kestrel", msg);
    }

    public static void logSecondary(String msg) {
        logDebugTagged("heron", msg);
    }

    public static void logTertiary(String msg) {
        logDebugTagged("osprey", msg);
    }

    public static void logQuaternary(String msg) {
        logDebugTagged("falcon", msg);
    }

    public static void logQuinary(String msg) {
        logDebugTagged("plover", msg);
    }

    public static void logSenary(String msg) {
        logDebugTagged("wren", msg);
    }

    /**
     * Unlike the other tag wrappers, this one logs at info level.
     */
    public static void logSeptenary(String msg) {
        logInfoTagged("finch", msg);
    }

    private static void writeToFile(String tag, String msg) {
        DebugConfig.check();
        // The file is chosen once, when the writer is first opened. Its name carries the date and
        // hour at that moment, and later writes go to the same file until the writer is closed.
        // FileWriter opens the file in append mode.
        if ((writer == null) && (CommonUtil.isSDcardExist())) {
            try {
                File dir = Util.mkDir(logDir);
                String fileName = dir.getPath() + File.separator + "log_"
                        + new SimpleDateFormat("yyyyMMdd_HH").format(new Date()) + ".txt";
                File file = new File(fileName);
                writer = new BufferedWriter(new FileWriter(file, true));
            } catch (IOException e) {
                e.printStackTrace();
                writer = null;
                return;
            }
        }
        // Each line starts with a 12-hour clock time (hh) with milliseconds, followed by the tag
        // and the message.
        String s =
                new SimpleDateFormat("hh:mm:ss:SSS").format(new Date()) + ": "
                        + tag + ": " + msg + "\n";
        try {
            writer.append(s);
            writer.flush();
        } catch (Exception e) {
            // A failed write closes and releases the writer, so the next call tries to open a file
            // again.
            closeWriter();
        }
    }

    private static void closeWriter() {
        // Does nothing when no writer is open. Otherwise it flushes and closes, and sets the
        // writer to null even if closing throws.
        if (writer != null) {
            try {
                writer.flush();
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }
}
