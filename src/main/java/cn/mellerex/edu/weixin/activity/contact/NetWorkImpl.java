/*
 * No-op implementation of INetRequest: both methods do nothing, and subclasses such as
 * DoClassMemberGet override doGet to do the real work.
 */
package cn.mellerex.edu.weixin.activity.contact;

import android.os.Handler;

import com.httpframework.RequestParameter;

import java.util.ArrayList;

public class NetWorkImpl implements INetRequest{

    @Override
    public void doGet(ArrayList<RequestParameter> parameter, Handler handler,
                      String url) {
    }

    @Override
    public void doPost(ArrayList<RequestParameter> parameter, Handler handler,
                       String url) {
    }
}
