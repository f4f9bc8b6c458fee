package app.device;

/**
 * Session type that ReportService keeps; ReportSession is the one in use.
 */
public interface ReportConfig {
}
