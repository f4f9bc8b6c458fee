/*
 * Plain mutable holder for a device fingerprint answer. Every field except success is a String and
 * stays null until it is filled.
 */
package app.device.fp;

/**
 * Device fingerprint result, as ReportService fills it.
 */
public class DeviceFpResult {
    public boolean success;
    public String resultCode;
    public String apdid;
    public String apdidToken;
    public String dynamicKey;
    public String timeInterval;
    public String webrtcUrl;
    public String extra;
    public String drmSwitchFirst;
    public String drmSwitchThird;
    public String apseDegrade;
}
