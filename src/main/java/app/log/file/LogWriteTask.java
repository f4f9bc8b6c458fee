package app.log.file;

import android.util.Log;

import app.util.text.StringHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends one log line to a file named per day and per process, creating the file and its header
 * when needed.
 */
public final class LogWriteTask implements Runnable {
    public final int index;

    public final LogFile.LogConfig config;
    public final String tag;

    public LogWriteTask(int index, LogFile.LogConfig config, String tag) {
        super();
        this.index = index;
        this.config = config;
        this.tag = tag;
    }

    @Override
    public void run() {
        String dtm;
        String tim;
        String log;
        String full;
        File fp;
        boolean ok;
        int lvl = this.index;
        String app = this.config.appName;
        String tag = this.config.extension + this.tag;
        if (LogFile.dateFormat == null) {
            LogFile.dateFormat = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss.SSS ", Locale.getDefault());
        }

        full = LogFile.dateFormat.format(new Date());//创建日期字符并带有时间
        // The pattern puts 10 date characters first and a space at index 10. substring(11)
        // therefore yields the time with its trailing space.
        dtm = full.substring(0, 10);//日期
        tim = full.substring(11);//时间

        StringBuilder builder = new StringBuilder();
        builder.append(LogFile.fileConfig.dir);
        StringHelper.appendQuadVoid(builder, LogFile.fileConfig.filePrefix, "_", dtm, "_");
        String processName = LogFile.fileConfig.processName;
        // Colons are replaced so the process name fits in a file name. A null name adds nothing.
        // The path is dir + prefix + "_" + date + "_" + process + extension.
        log = builder.append(processName == null ? "" : processName.replace(":", "_"))
                .append(LogFile.fileConfig.fileExtension).toString();

        fp = new File(log);
        if (fp.exists()) {
            ok = fp.isFile();
        } else {
            File par = fp.getParentFile();
            // The parent must already be a directory or be created here. Otherwise nothing is
            // written.
            boolean parOk = par != null && (par.exists() ? par.isDirectory() : par.mkdirs());
            if (parOk) {
                try {
                    LogFile.prepareFile(log, dtm);
                    ok = fp.createNewFile();
                    // The header is written only when this call created the file. If createNewFile
                    // returns false because the file now exists, this line is dropped.
                    if (ok) LogFile.writeHeader(log, dtm);
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
            } else {
                ok = false;
            }
        }

        if (ok) {
            StringBuilder line = StringHelper.newBuilder(tim);
            // level values start at 2
            LogFile.writeLine(line.append(LogFile.levelChars[lvl - 2]).append("/").append(app).append(tag)
                    .append(LogFile.logTag).toString(), log);
        } else {
            Log.e("LogUtils", "create " + log + " failed!");
        }
    }
}
