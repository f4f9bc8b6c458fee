/*
 * Sends bug-track log text and device report data to remote services, using the static session,
 * which must be set to a ReportSession before either method runs. verify encodes non-empty text,
 * passes it to the session's bug-track service and reads the boolean "success" field from the JSON
 * reply. report copies the request into a DataReportRequest and starts a ReportTask on a new
 * thread. It then polls the static ReportSession.reportResult field until the task fills it or the
 * wait ends, and maps that result into a DeviceFpResult.
 */
package app.device.report;

import base.util.TextUtil;

import app.device.ReportConfig;
import app.device.ReportSession;
import app.device.ReportTask;
import app.device.fp.DeviceFpRequest;
import app.device.fp.DeviceFpResult;

import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportService implements DeviceReportApi {
    public static DeviceReportApi instance;
    /**
     * Shared by both methods. A null value throws NullPointerException, and an object that is not
     * a ReportSession throws ClassCastException at the cast.
     */
    public static ReportConfig session;

    @Override
    public boolean verify(String data) {
        // Casting null succeeds, so the null check just below is what rejects a missing session.
        ReportSession reportSession = (ReportSession) session;
        if (reportSession == null) {
            throw new NullPointerException();
        }
        boolean success = false;
        // Null or empty data returns false without contacting the service; a missing bug-track
        // service also leaves false.
        if (!TextUtil.isEmpty(data)) {
            BugTrackMessageService bugTrackService = reportSession.bugTrackService;
            if (bugTrackService != null) {
                String response = null;
                try {
                    // Any failure of the remote call is swallowed and leaves response null, which
                    // yields false.
                    response = bugTrackService.logCollect(TextUtil.encode(data));
                } catch (Throwable ignored) {
                }
                if (!TextUtil.isEmpty(response)) {
                    try {
                        // A reply that is not JSON, or has no "success" key, throws JSONException,
                        // rethrown unchecked; a non-boolean value throws ClassCastException.
                        success = (Boolean) new JSONObject(response).get("success");
                    } catch (JSONException e) {
                        throw sneakyThrow(e);
                    }
                }
            }
        }
        return success;
    }

    @Override
    public synchronized DeviceFpResult report(DeviceFpRequest deviceReportRequest) {
        DataReportRequest mpaasDeviceRequest = new DataReportRequest();
        mpaasDeviceRequest.os = deviceReportRequest.os;
        mpaasDeviceRequest.rpcVersion = deviceReportRequest.rpcVersion;
        mpaasDeviceRequest.bizType = "1";
        mpaasDeviceRequest.bizData = new HashMap<>();
        mpaasDeviceRequest.bizData.put("apdid", deviceReportRequest.apdid);
        mpaasDeviceRequest.bizData.put("apdidToken", deviceReportRequest.apdidToken);
        mpaasDeviceRequest.bizData.put("umidToken", deviceReportRequest.umidToken);
        mpaasDeviceRequest.bizData.put("dynamicKey", deviceReportRequest.dynamicKey);
        mpaasDeviceRequest.deviceData = deviceReportRequest.deviceData;

        ReportSession reportSession = (ReportSession) session;
        if (reportSession == null) {
            throw new NullPointerException();
        }
        if (reportSession.dataReportService != null) {
            // Cleared before the thread starts so the loop below cannot pick up a previous call's
            // result.
            ReportSession.reportResult = null;
            new Thread(new ReportTask(reportSession, mpaasDeviceRequest)).start();
            // wait up to 300 s for the background request to store its result
            for (int remaining = 300000; ReportSession.reportResult == null && remaining >= 0; remaining -= 50) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait with the unchecked InterruptedException; the
                    // background task is not stopped.
                    throw sneakyThrow(e);
                }
            }
        }
        // With no dataReportService nothing was requested, so no result is read.
        DataReportResult mpaasDeviceResult = reportSession.dataReportService != null ? ReportSession.reportResult : null;

        DeviceFpResult fpResult = new DeviceFpResult();
        // A timeout or a missing dataReportService gives null here, and the method returns null
        // rather than an empty result.
        if (null != mpaasDeviceResult) {
            fpResult.success = mpaasDeviceResult.success;
            fpResult.resultCode = mpaasDeviceResult.resultCode;
            if (null != mpaasDeviceResult.resultData) {
                fpResult.apdid = mpaasDeviceResult.resultData.get("apdid");
                fpResult.apdidToken = mpaasDeviceResult.resultData.get("apdidToken");
                fpResult.dynamicKey = mpaasDeviceResult.resultData.get("dynamicKey");
                fpResult.timeInterval = mpaasDeviceResult.resultData.get("timeInterval");
                fpResult.webrtcUrl = mpaasDeviceResult.resultData.get("webrtcUrl");
                // extra is set to the empty string whenever resultData is present.
                fpResult.extra = "";

                final String drmSwitch = mpaasDeviceResult.resultData.get("drmSwitch");
                // Only the first and third characters are kept: "101" gives first "1" and third
                // "1", while "10" sets only the first.
                if (TextUtil.isNotEmpty(drmSwitch)) {
                    if (drmSwitch.length() > 0) {
                        fpResult.drmSwitchFirst = "" + drmSwitch.charAt(0);
                    }
                    if (drmSwitch.length() >= 3) {
                        fpResult.drmSwitchThird = "" + drmSwitch.charAt(2);
                    }
                }

                // A key present with a null value still copies null; an absent key leaves the
                // field untouched.
                if ((mpaasDeviceResult.resultData.containsKey("apse_degrade"))) {
                    fpResult.apseDegrade = (mpaasDeviceResult.resultData.get("apse_degrade"));
                }
            }
            return fpResult;
        }
        return null;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates as is; the method never
        // returns, and its return type lets callers write throw sneakyThrow(e) so the compiler
        // treats the path as ended.
        throw (T) thrown;
    }

}
