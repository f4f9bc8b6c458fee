/*
 * Holds the two report service handles of one session and a process-wide slot for the latest
 * report answer.
 */
package app.device;

import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * The report services of one session, and the last result a ReportTask stored.
 */
public class ReportSession implements ReportConfig {
    /**
     * Static, so every session shares it and each ReportTask run overwrites it.
     */
    public static DataReportResult reportResult;

    public BugTrackMessageService bugTrackService;
    public DataReportService dataReportService;
}
