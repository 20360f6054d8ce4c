/*
 * Command that keeps a request's parameters, Handler and URL and, when executed, passes them to
 * the DoClassMemberGet it inherits from NetRequestCommand.
 */
package cn.mellerex.edu.weixin.activity.contact;

import android.os.Handler;

import com.httpframework.RequestParameter;

import java.util.ArrayList;

public class DoClassMemberGetCommand extends NetRequestCommand{

    private ArrayList<RequestParameter> mParameter;
    private Handler mHandler;
    private String mUrl;
    private int mProper;

    public DoClassMemberGetCommand(ArrayList<RequestParameter> parameter, Handler handler, String url, int proper) {
        super();
        this.mParameter = parameter;
        this.mHandler = handler;
        this.mUrl = url;
        mProper = proper;
    }

    @Override
    public void execute() {
        // Results arrive later as messages on mHandler, not as a return value.
        doGet.doGet(mParameter, mHandler, mUrl);
    }
}
