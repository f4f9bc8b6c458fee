// Stand-in for Meizu push's PushSwitchStatus (switch (notification / pass-through) status answer).
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus extends BasicPushStatus {
}
