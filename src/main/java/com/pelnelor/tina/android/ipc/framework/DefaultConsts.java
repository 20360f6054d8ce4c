package com.pelnelor.tina.android.ipc.framework;

/**
 * The framework's constants interface; the host's logic.shared.local.data.DefaultConsts adds its own
 * codes and keys to it.
 */
public interface DefaultConsts {
}
