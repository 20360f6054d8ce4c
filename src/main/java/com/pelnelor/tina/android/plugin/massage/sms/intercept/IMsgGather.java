package com.pelnelor.tina.android.plugin.massage.sms.intercept;

import com.pelnelor.tina.android.plugin.massage.sms.SmsMsgPack;

/**
 * Takes over an intercepted incoming SMS.
 */
public interface IMsgGather {
	void gatherMsg(SmsMsgPack smsMsgPack);
}
