/*
 * Background thread that takes the filtered crash text from AppLog.readLogcat and appends it,
 * under a timestamp header line, to an hourly error_log file in AppLog.logDir. Nothing is written
 * when the text is empty or when the package lacks READ_LOGS.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import logic.util.Util;

final class ErrorLogThread extends Thread {

    final Context context;

    ErrorLogThread(Context app_context) {
        this.context = app_context;
    }

    @Override
    public final void run() {
        String logcatLog = AppLog.readLogcat(context);
        if (Util.isEmpty(logcatLog)) {
            return;
        }
        int checkPermission = context.getPackageManager().checkPermission(Manifest.permission.READ_LOGS, context.getPackageName());
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        BufferedWriter writer = null;
        try {
            File dir = Util.mkDir(AppLog.logDir);
            String fileName = dir.getPath() + File.separator + "error_log_" + new SimpleDateFormat("yyyyMMdd_HH").format(new Date()) + ".txt";
            File file = new File(fileName);
            // A file already over 1048576 bytes (1 MiB) is replaced by an empty one before
            // appending. Otherwise the new entry is added to the end.
            if (file.length() > 1048576L) {
                file.delete();
                file.createNewFile();
            }
            String s = ">>>>>>>>>>>>>>>>>> " + Util.getFormatTime("yyyy-MM-dd HH:mm:ss:SSS") + "\n";
            writer = new BufferedWriter(new FileWriter(file, true));
            writer.append(s);
            writer.append(logcatLog);
            writer.append("\n\n");
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Once the writer was opened, it is closed whatever happened above; errors are only
            // printed.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
