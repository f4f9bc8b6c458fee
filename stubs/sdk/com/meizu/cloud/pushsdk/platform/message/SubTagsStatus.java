// Stand-in for Meizu push's SubTagsStatus (tag subscription answer).
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {
}
