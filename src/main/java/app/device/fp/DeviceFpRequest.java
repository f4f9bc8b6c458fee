/*
 * Plain mutable holder for the fields a device fingerprint report sends; deviceData carries
 * free-form key-value pairs.
 */
package app.device.fp;

import java.util.Map;

/**
 * Device fingerprint request, as ReportService reads it.
 */
public class DeviceFpRequest {
    public String os;
    public String rpcVersion;
    public String apdid;
    public String apdidToken;
    public String umidToken;
    public String dynamicKey;
    public Map<String, String> deviceData;
}
