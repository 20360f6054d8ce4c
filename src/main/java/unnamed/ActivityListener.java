/*
 * Abstract task listener tied to a BaseActivity. Construction registers it with the activity's
 * mAService. unregister removes it by bind serial, clears the inherited enabled flag and drops the
 * activity reference, so isDisposable then reports true. Subclasses supply execute and
 * handleResult.
 */
package unnamed;

import base.tina.core.task.AbstractListener;
import base.tina.core.task.infc.IDisposable;

import com.pelnelor.tina.android.ipc.framework.BaseActivity;

import java.util.HashMap;

public abstract class ActivityListener extends AbstractListener implements IDisposable {
    /**
     * Static map from class name to listener, read by findByClass (keyed by Class.getName) and by
     * findByName.
     */
    private static final HashMap<String, ActivityListener> registry = new HashMap<String, ActivityListener>();

    protected BaseActivity activity;

    protected ActivityListener(BaseActivity activity) {
        this(activity, false);
    }

    /**
     * Throws NullPointerException when the activity has no mAService. If addListener refuses the
     * listener, the failure is only printed and the object is still built.
     */
    protected ActivityListener(BaseActivity a, boolean sync) {
        activity = a;
        if (activity.mAService == null) {
            throw new NullPointerException();
        }
        if (!activity.mAService.addListener(this)) {
            System.err.println("add ITaskListener :" + this + " failed");
        }
    }

    private static ActivityListener findByClass(Class clazz) {
        return registry.get(clazz.getName());
    }

    private static ActivityListener findByName(String name) {
        return registry.get(name);
    }

    private void setActivity(Object source, BaseActivity activity) {
        this.activity = activity;
    }

    private void unregister() {
        activity.mAService.removeListener(getBindSerial());
        enabled = false;
        dispose();
    }

    @Override
    public void dispose() {
        activity = null;
    }

    @Override
    public boolean isDisposable() {
        return !enabled;
    }

    public abstract void execute();

    public abstract void handleResult(Object data);
}
