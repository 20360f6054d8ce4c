/*
 * Asks the server about a list of numbers under a given etag and optional type, and parses the
 * matching user records from the reply. buildRequest writes a user element holding one entry per
 * non-empty number and wraps it. parseResponse marks success and feeds the reply to userInfo only
 * when the user element has content; otherwise it stores the error code. The number and name lists
 * are held by reference, and dispose empties them and drops userInfo.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

/**
 * 获得双方etag对应关系, etag必须有, type为拉取信息的类别 <br>
 * 请求:<br>
 * &lt;user type="" etag="etag2"&gt;<br>
 * &lt;entry number="number1" name=""/&gt;<br>
 * &lt;entry number="number2" name=""/&gt;<br>
 * &lt;/user&gt;<br>
 * 回复: <br>
 * result="ok"<br>
 * &lt;!-- user 为返回的用户资料数组 --&gt;<br>
 * &lt;user type="0" etag="etag2"&gt;<br>
 * &lt;entry number="number1" nickname="nickname1"/&gt;<br>
 * &lt;entry number="number2" nickname="nickname2"/&gt;<br>
 * &lt;/user&gt;
 */
public final class EcpCheck extends EcpRequest {

    public final static int SERIAL_NUM = 72;

    public final static int TYPE_ZERO = 0;
    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
    public final static int TYPE_THREE = 3;
    public final static int TYPE_FOUR = 4;

    /**
     * 获得的用户列表,类型为user
     */
    public EntryHandler userInfo = new EntryHandler();

    // 请求
    private String ecpNumber;

    private String etag = null;

    private String type = null;

    /**
     * Must not be null when buildRequest runs, since its size is read directly. The default
     * constructor keeps an empty list.
     */
    private ArrayList numbers = new ArrayList();

    private ArrayList names = new ArrayList();

    public EcpCheck() {
        
    }
    
    /**
     * 构造函数
     */
    public EcpCheck(String ecpNumber, String etag, String type, ArrayList numbers, ArrayList names) {
        this.ecpNumber = ecpNumber;
        this.etag = etag;
        this.type = type;
        this.numbers = numbers;
        this.names = names;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * <h1>构造请求</h1>
     */
    @Override
    public final String buildRequest() {
        // 清空
        buffer.setLength(0);

        // 命令ID
        commandId = EcpCmdIds.ECP_CMD_IS_ECP.getValue();

        // 命令
        action = EcpAction.ECP_CMD_IS_ECP.getValue();

        // 构造数据
        buffer.append("<user xmlns=\"http://www.messaging.example/im/friend_check1.0\" ")
                .append(Util.isEmpty(type) ? "" : "type=\"" + type + "\" ").append("etag=\"").append(etag)
                .append("\">");

        // 构造数据
        String entry = "<entry number=\"%s\" name=\"%s\"/>";
        String number = null;
        // The name attribute of every entry is always this empty string.
        String pinyin = "";
        int size = numbers.size();

        for (int i = 0; i < size; ++i) {
            number = (String) numbers.get(i);

            // Null or empty numbers are skipped, so the entry count can be smaller than the list
            // size. An empty list still yields an empty user element.
            if (!Util.isEmpty(number)) {
                // 填充entry属性
                buffer.append(String.format(entry, number, pinyin));
            }
        }

        // 结束
        buffer.append("</user>");

        // 构建请求
        return wrapRequest(buffer.toString());
    }

    /**
     * 解析返回结果
     */
    @Override
    public final void parseResponse(String rspMsg) {
        if (XmlUtil.getAttribute(rspMsg, "result").equals("ok")) {
            success = true;
            // An ok reply without user content still reports success but leaves userInfo
            // untouched.
            if (!Util.isEmpty(XmlUtil.getTagValue(rspMsg, "user"))) {
                // 有user节点时才解析
                XmlUtil.parse(userInfo, rspMsg);
            }
        } else {
            errorCode = XmlUtil.getTagValue(rspMsg, "code");
        }
    }

    /**
     * 释放
     */
    @Override
    public final void dispose() {
        // These clear the lists passed to the constructor, not copies, so the caller sees them
        // emptied.
        if (numbers != null) {
            numbers.clear();
        }
        if (names != null) {
            names.clear();
        }

        userInfo = null;

        super.dispose();
    }
}
