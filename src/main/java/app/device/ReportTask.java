/*
 * Runnable that pairs a session with one request, so the report call can be handed to any thread
 * or executor.
 */
package app.device;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

/**
 * Sends one data report and stores its answer in ReportSession.reportResult.
 */
public class ReportTask implements Runnable {
    public final ReportSession session;
    public final DataReportRequest request;

    public ReportTask(ReportSession session, DataReportRequest request) {
        this.session = session;
        this.request = request;
    }

    @Override
    public void run() {
        // Precondition: session.dataReportService must be set, or this throws
        // NullPointerException. The result replaces any earlier one.
        ReportSession.reportResult = session.dataReportService.reportData(request);
    }
}
