/*
 * Builds one request that adds a batch of contacts, each sent as a user element with a name and
 * phone attribute. The phone and nickname lists are read in parallel by index. Nothing is read
 * back from the response.
 */
package unnamed;

import java.util.ArrayList;

/**
 *
 * 自动添加好友请求
 */
public final class PabAutoInsertRequest extends EcpRequest {

    /**
     * Read in step with names: entry i of phones pairs with entry i of names.
     */
    private ArrayList phones;
    private ArrayList names;
    public final static int SERIAL_NUM = 0x22;

    public PabAutoInsertRequest() {

    }

    public PabAutoInsertRequest(ArrayList phoneNumbers, ArrayList nicknames) {
        phones = phoneNumbers;
        names = nicknames;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_PABMOBIEAUTOINSERT.getValue();
        action = EcpAction.ECP_CMD_PABMOBIEAUTOINSERT.getValue();

        // The loop runs over phones.size(), so names must have at least as many entries, or get(i)
        // throws IndexOutOfBoundsException.
        int len = phones.size();
        for (int i = 0; i < len; i++) {
            String nickname = (String) names.get(i);
            String phoneNum = (String) phones.get(i);
            // Only a leading +86 is removed, so "+86123" becomes "123". Any other prefix is kept.
            if (phoneNum.startsWith("+86")) {
                phoneNum = phoneNum.substring(3);
            }
            // String.valueOf turns a null entry into the text "null" before it is escaped.
            buffer.append("<user name=\"").append(
                    XmlUtil.escape(String.valueOf(nickname))).append(
                    "\" phone=\"").append(
                    XmlUtil.escape(String.valueOf(phoneNum))).append("\"/>");
        }

        return wrapRequest(buffer.toString());

    }

    @Override
    public final void parseResponse(String responseText) {

    }

}
