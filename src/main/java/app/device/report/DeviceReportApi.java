/*
 * Two-call interface: verify takes a data string and answers with a boolean, and report turns a
 * fingerprint request into a result.
 */
package app.device.report;

import app.device.fp.DeviceFpRequest;
import app.device.fp.DeviceFpResult;

/**
 * Device report calls that ReportService answers.
 */
public interface DeviceReportApi {
    boolean verify(String data);

    DeviceFpResult report(DeviceFpRequest deviceReportRequest);
}
