/*
 * Subclasses the Rong library's mi push receiver unchanged, inheriting all its behaviour.
 */
package com.torleria.qianqian.push.rongcloud;

import io.rong.push.platform.mi.MiMessageReceiver;

public class MiPushReceiver extends MiMessageReceiver {

}
