// Stand-in for Meizu push's UnRegisterStatus (unregister answer).
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends BasicPushStatus {
}
