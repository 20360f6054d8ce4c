/*
 * Saves the user's own profile from a MyInfoRequest. The fields are copied into a User, written to
 * the user store under the request's account and copied into the session. The bundle then gets the
 * ECP number, the names and the request's success flag and error code, and is committed as a
 * SaveUserInfoResult. The request is disposed last, after everything needed from it has been
 * copied.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;
import logic.util.Util;

/** 个人信息同步
 */
public final class SaveUserInfoTask extends Task
{
    public static final int SERIAL_NUM = -65559;
    final UserDao2    userDao;
    final GroupRepository   clusterDao;
    private ClusterGroupStore groupStore;

    private KernelService service;
    
    private MyInfoRequest userInfo;

    private Bundle args;
    public SaveUserInfoTask(KernelService service, Bundle args, MyInfoRequest mi) {
        super(0);
        this.service = service;
        this.userDao = new UserDao2(service);
        this.clusterDao = new GroupRepository(service);
        this.groupStore = new ClusterGroupStore(service);

        this.userInfo = mi;
        this.args = args;
    }


    @Override
    public final int getSerialNum() {return SERIAL_NUM;}

    @Override
    public final void initTask() {
        isBloker = true;
        super.initTask();
    }

    @Override
    public final void run() {

        String account = userInfo.addressList;

        User mprop = new User();

        mprop.ecp_number = userInfo.ecpNumber;
        mprop.mobile = userInfo.mobileTel;
        mprop.second_mobile = userInfo.secondMobileTel;
        mprop.remark = userInfo.remark;
        mprop.realname = userInfo.name;
        mprop.nickname = userInfo.nick;
        mprop.sex = userInfo.sex;
        // The image path comes from the request's index field.
        mprop.img_path = userInfo.index;
        mprop.email = userInfo.email;
        userDao.updateUser2(userInfo.account, mprop, true);
        
        args.putString("ecpnumber", userInfo.ecpNumber);
        args.putString("realName", userInfo.name);
        args.putString("nickName", userInfo.nick);
        AppSession.copyUserToSession(mprop);
        // Account sync is triggered only when an ECP number came back; its bundle takes the
        // account from the task's arguments, not from the request.
        if(Util.isNotEmpty(userInfo.ecpNumber))
        {
        	Bundle b = new Bundle();
        	b.putString("account", args.getString("account"));
        	b.putString("ecpnumber", userInfo.ecpNumber);
            //同步个人信息，触发账号同步
        	service.accountSync.handleResult(b);
        }
        args.putBoolean("ok", userInfo.success);
        args.putString("code", userInfo.errorCode);
        commitResult(new SaveUserInfoResult(this, args), ITaskRun.CommitAction.WAKE_UP);
        userInfo.dispose();
    }
}
