// Stand-in for Meizu push's SubAliasStatus (alias subscription answer).
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus extends BasicPushStatus {
}
