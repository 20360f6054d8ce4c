/*
 * Offers reflection helpers that call a method by name on an object or on a new instance of a
 * named class, and that list non-removable storage volume paths. Method parameter types are found
 * by scanning the class's declared methods for the name. Every failure is caught, printed and
 * turned into a null result.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射工具类
 */
public final class ReflectUtil {

	/**
	 * 调用指定对象的指定方法（不传参数）
	 * 
	 * @return Object 如果有返回值，返回的是Object类型，如果是void类型，则为null
	 */
	private static Object invokeMethod(Object object, String methodName, Object[] args) {
		// Returns null for a null object or an empty name; otherwise it resolves the method by
		// name on the object's runtime class and invokes it with no arguments.
		Object ret = null;
		if (object == null || TextUtils.isEmpty(methodName)) {
			return null;
		}

		Class<?> clazz = object.getClass();
		Method method = null;
		try {
			// getMethod finds only public methods; a null parameter-type array from the lookup is
			// treated as an empty one, which selects a no-argument overload.
			method = clazz.getMethod(methodName, getParameterTypes2(clazz, methodName));
			method.setAccessible(true);
			ret = method.invoke(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 通过类名调用方法
	 */
	private static Object invokeOnNewInstance(String className, String methodName, Object[] args) {
		// Loads the class by name, builds it with its public no-argument constructor, and invokes
		// the named method, passing args only when it is non-null.
		Object ret = null;
		if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
			return null;
		}
		Class<?> clazz = null;
		try {
			clazz = Class.forName(className);
			Constructor<?> cons = clazz.getConstructor(new Class[] {});
			Object myObject = cons.newInstance(new Object[] {});
			Class<?>[] parameterTypes = getParameterTypes2(clazz, methodName);
			Method method = clazz.getMethod(methodName, parameterTypes);
			method.setAccessible(true);
			ret = args == null ? method.invoke(myObject) : method.invoke(myObject, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取不可移除的存储卷路径
	 */
	private static List<String> getExternalStoragePaths(Context context) {

		// Calls getVolumeList on the storage service and parses each volume's toString output,
		// keeping the paths of volumes whose removable flag reads "false".
		List<String> paths = new ArrayList<String>();

		Object[] volumes = (Object[]) invokeMethod(context.getSystemService(Context.STORAGE_SERVICE), "getVolumeList", null);

		if (volumes != null) {
			for (Object volume : volumes) {
				String path = null;
				String removableStr = null;
				try {
					String str = volume.toString();
					String strSub = str.substring(str.indexOf("mPath="));
					// 6 is the length of "mPath=", and the value runs to the next comma; for
					// example, "mPath=/storage/emulated/0, mRemovable=false," yields
					// "/storage/emulated/0" here.
					path = strSub.substring(6, strSub.indexOf(","));

					str = volume.toString();
					strSub = str.substring(str.indexOf("mRemovable="));
					// 11 is the length of "mRemovable="; a missing marker or comma throws, and the
					// catch clears path so that the volume is skipped.
					removableStr = strSub.substring(11, strSub.indexOf(","));
				} catch (Exception e) {
					e.printStackTrace();
					path = null;
				}

				if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(removableStr)
						&& removableStr.equalsIgnoreCase("false")) {
					paths.add(path);
				}

			}
		}
		return paths;
	}

	/**
	 * @param clazz
	 *            类的类类型
	 * @param methodName
	 *            类中的方法名称
	 * @return 方法中的参数
	 */
	private static Class<?>[] getParameterTypes2(Class<?> clazz, String methodName) {
		// Only methods declared directly on clazz are scanned, and the last one with a matching
		// name wins, so among overloads the one picked depends on reflection order; the result is
		// null when none matches.
		Class<?>[] parameterTypes = null;
		Method[] methods = clazz.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(methodName)) {
				parameterTypes = methods[i].getParameterTypes();
			}
		}

		return parameterTypes;
	}

}
