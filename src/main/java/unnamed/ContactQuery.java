/*
 * Builds a configuration-fetch request that lists the wanted entry names, and turns the reply into
 * a name-to-value map. buildRequest writes one entry element per name and passes the body to
 * wrapRequest. parseResponse splits the reply on closing entry tags and fills entryMap, which
 * getEntryMap exposes. The map is replaced only after a reply with result ok that holds at least
 * one entry element. dispose clears and nulls both collections, so getEntryMap returns null
 * afterwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @brief 拉取配置项
 */
public final class ContactQuery extends EcpRequest {

    public final static int SERIAL_NUM = 68;

    /**
     * Names of the entries to request. The second constructor stores the caller's list itself, so
     * dispose later empties that same list.
     */
    private ArrayList entries = new ArrayList();
    private HashMap entryMap = new HashMap();

    public ContactQuery() {
    }

    /**
     * 构造函数
     */
    public ContactQuery(ArrayList entries) {
        this.entries = entries;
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
        commandId = EcpCmdIds.ECP_CMD_GET_CONFIG.getValue();

        // 命令
        action = EcpAction.ECP_CMD_GET_CONFIG.getValue();

        // With a null or empty list no entry elements are written, and wrapRequest gets an empty
        // body.
        if (entries != null && entries.size() > 0) {
            // 构造数据
            String entryTag = "<entry name=\"%s\"/>";
            String entryStr = null;
            String tmp = null;
            int size = entries.size();

            for (int i = 0; i < size; ++i) {
                // Each pass appends a template to what is already built and formats the whole
                // buffer with one name, so only the newest placeholder is filled. With names a and
                // b, pass one yields <entry name="a"/>, and pass two formats <entry
                // name="a"/><entry name="%s"/> with b.
                buffer.append(entryTag);

                tmp = buffer.toString();

                // 填充entry属性
                entryStr = String.format(tmp, entries.get(i));

                // 清空
                buffer.setLength(0);
                // 存储结果
                buffer.append(entryStr);
            }
        }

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

            ArrayList entryList = new ArrayList();
            String endEntry = "</" + "entry" + ">";
            String startEntry = "<" + "entry";

            String[] parts = rspMsg.split(endEntry);
            for (String entryXml : parts) {
                // 是entry标签
                if (entryXml.indexOf(startEntry) >= 0) {
                    // Splitting removes the closing tag, so it is added back to each kept piece.
                    // Pieces without an entry start tag, such as the text after the last entry,
                    // are dropped.
                    entryList.add(entryXml + endEntry);
                }
            }

            // entry列表
            if (entryList.size() > 0) {
                // The old map is cleared only here, so a reply without entries leaves earlier
                // values in place.
                entryMap.clear();

                String xml = null;
                String key = null;
                String val = null;

                int size = entryList.size();
                // 遍历entry
                for (int i = 0; i < size; ++i) {
                    xml = (String) entryList.get(i);
                    // 取出name属性
                    key = XmlUtil.getAttribute(xml, "name");
                    // 获取entry内的值
                    val = XmlUtil.getTagValue(xml, "entry");
                    entryMap.put(key, val);
                }
            }
        }
    }

    /**
     * 取出
     */
    public final HashMap getEntryMap() {
        return entryMap;
    }

    /**
     * 释放
     */
    @Override
    public final void dispose() {
        if (entries != null) {
            entries.clear();
            entries = null;
        }

        if (entryMap != null) {
            entryMap.clear();
            entryMap = null;
        }

        super.dispose();
    }
}
