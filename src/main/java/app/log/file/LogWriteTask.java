/*
 * Appends one log line to a per-day, per-process file and is meant to run as a Runnable. The
 * constructor captures the level, config and message. run formats the current time with the shared
 * LogFile.dateFormat and builds the file path from the static LogFile.fileConfig. When the file
 * does not exist yet it creates the parent directories and the file, writing a header only for a
 * file it has just created. It then writes time, level character, app name, tag and message as one
 * line.
 */
package app.log.file;

import android.util.Log;

import app.util.text.StringHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogWriteTask implements Runnable {
    public final int level;

    public final LogFile.LogConfig config;
    public final String message;

    public LogWriteTask(int level, LogFile.LogConfig config, String message) {
        super();
        this.level = level;
        this.config = config;
        this.message = message;
    }

    @Override
    public void run() {
        String date;
        String time;
        String path;
        String dateTime;
        File file;
        boolean ok;
        int level = this.level;
        String app = this.config.appName;
        String text = this.config.tag + this.message;
        if (LogFile.dateFormat == null) {
            // Created on first use and then shared through LogFile; the pattern ends with a space.
            LogFile.dateFormat = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss.SSS ", Locale.getDefault());
        }

        dateTime = LogFile.dateFormat.format(new Date());//创建日期字符并带有时间
        // "yyyy_MM_dd" fills indexes 0–9, index 10 is the separating space, so the time from index
        // 11 keeps the pattern's trailing space.
        date = dateTime.substring(0, 10);//日期
        time = dateTime.substring(11);//时间

        StringBuilder builder = new StringBuilder();
        builder.append(LogFile.fileConfig.dir);
        // The path becomes dir + prefix + "_" + date + "_" + process + extension; a process name
        // "app:push" is written as "app_push".
        StringHelper.appendQuadVoid(builder, LogFile.fileConfig.filePrefix, "_", date, "_");
        String processName = LogFile.fileConfig.processName;
        path = builder.append(processName == null ? "" : processName.replace(":", "_"))
                .append(LogFile.fileConfig.fileExtension).toString();

        file = new File(path);
        if (file.exists()) {
            // An existing path that is a directory counts as failure.
            ok = file.isFile();
        } else {
            File parent = file.getParentFile();
            // A path with no parent fails, and an existing parent that is a plain file also fails
            // instead of being replaced.
            boolean parentOk = parent != null && (parent.exists() ? parent.isDirectory() : parent.mkdirs());
            if (parentOk) {
                try {
                    // prepareFile runs before the file is created; the header is written only when
                    // createNewFile reports a newly made file.
                    LogFile.prepareFile(path, date);
                    ok = file.createNewFile();
                    if (ok) LogFile.writeHeader(path, date);
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
            } else {
                ok = false;
            }
        }

        if (ok) {
            StringBuilder line = StringHelper.newBuilder(time);
            // level values start at 2
            LogFile.writeLine(line.append(LogFile.levelChars[level - 2]).append("/").append(app).append(text)
                    .append(LogFile.lineSeparator).toString(), path);
        } else {
            // On failure the message is dropped and only this error is logged.
            Log.e("LogUtils", "create " + path + " failed!");
        }
    }
}
