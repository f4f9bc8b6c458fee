/*
 * Static settings and helpers for writing logs to files. fileConfig names the directory and
 * file-name parts, levelChars maps a level to one letter, and writeLine appends text to a path.
 */
package app.log.file;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * Settings and file writes that LogWriteTask uses: one log file per day and process.
 */
public final class LogFile {
    public static SimpleDateFormat dateFormat;
    public static FileConfig fileConfig = new FileConfig();
    // indexed by level - 2 (2 verbose … 7 assert)
    public static final char[] levelChars = new char[]{'V', 'D', 'I', 'W', 'E', 'A'};
    /**
     * Platform line ending, appended after the header so the next entry starts on its own line.
     */
    public static String lineSeparator = System.getProperty("line.separator");

    public static class LogConfig {
        public String appName = "";
        public String tag = "";
    }

    public static class FileConfig {
        public String dir = "";
        public String filePrefix = "util";
        public String processName;
        public String fileExtension = ".txt";
    }

    /**
     * Runs before a new day's file is created; files of other days are kept.
     */
    public static void prepareFile(String path, String date) {
    }

    public static void writeHeader(String path, String date) {
        writeLine("Date of Log: " + date + lineSeparator, path);
    }

    public static void writeLine(String content, String path) {
        // Opening in append mode keeps earlier content, and try-with-resources closes the writer
        // even when write throws. An IOException is only printed, so a failed write is silent to
        // the caller.
        try (FileWriter writer = new FileWriter(path, true)) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
