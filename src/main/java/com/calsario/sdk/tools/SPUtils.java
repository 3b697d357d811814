/*
 * Reads and writes typed values in one private SharedPreferences file named by PREFS_NAME. The
 * write methods choose the editor call from the runtime type of the value, and getValue chooses
 * the getter from the type of the default, so a key should be read with the same type it was
 * written with. putValue, removeValue and clearAll commit synchronously, while putValueAsync
 * applies on a new thread.
 */
package com.calsario.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 *         SharedPreferences简单工具类
 */
public class SPUtils {
	/**
	 * Every method opens this one file; renaming it cuts off access to all values stored so far.
	 */
	public static final String PREFS_NAME = "share_data";
	/**
	 * The string values, not the constant names, are the keys that get stored; changing one leaves
	 * data saved under the old string out of reach.
	 */
	public static final String KEY_UPLOAD_LAST_TIME = "KEY_STATISTICS_UPLOAD_LAST_TIME";
	public static final String KEY_UPLOAD_REJECT_FIRST = "KEY_STATISTICS_UPLOAD_REJECT_FIRST_ONE2";
	public static final String KEY_UPLOAD_ACTIVE_BACKGROUND = "KEY_STATISTICS_UPLOAD_ACTIVE_BACKGROUP";
	public static final String KEY_UPLOAD_ACTIVE_FOREGROUND = "KEY_STATISTICS_UPLOAD_ACTIVE_FOREGROUP";
	public static final String KEY_LAST_GET_ADCONFIG_TIME = "KEY_STATISTICS_LAST_GET_ADCONFIG_TIME";
	public static final String KEY_DEVICE_PARAMETERS_TIME = "KEY_STATISTICS_DEVICE_PARAMETERS_TIME";
	public static final String KEY_DEVICE_START_UP_TIME = "KEY_STATISTICS_DEVICE_START_UP_TIME";
    public static final String KEY_DEVICE_END_UP_TIME = "KEY_STATISTICS_DEVICE_END_UP_TIME";
	public static final String KEY_FOREGROUND_TIMES = "FOREGROUP_TIMES";
    public static final String KEY_BACKGROUND_TIMES = "BACKGROUND_TIMES";
	/**
	 * SharedPreferences的key-value对儿写入工具类
	 */
	public static  void putValue(Context context, final String key, final Object value) {
			final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		   if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Any other type is stored as its toString text, so reading it back needs a String
			// default.
			editor.putString(key, value.toString());
		}
		// commit writes on the calling thread and blocks until the write is done.
		editor.commit();
	}

    /**
     * Starts a new thread for each call and uses apply, so the write is queued and the caller gets
     * no result; the order of two quick writes to one key is not fixed by this code.
     */
    public static void putValueAsync(final Context context,final String key, final Object value) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
				if (value instanceof String) {
					editor.putString(key, (String) value);
				} else if (value instanceof Integer) {
					editor.putInt(key, (Integer) value);
				} else if (value instanceof Boolean) {
					editor.putBoolean(key, (Boolean) value);
				} else if (value instanceof Float) {
					editor.putFloat(key, (Float) value);
				} else if (value instanceof Long) {
					editor.putLong(key, (Long) value);
				} else {
					editor.putString(key, value.toString());
				}
				editor.apply();
			}
		}).start();

	}
	
	/**
	 * The class of the default picks the getter, and a stored value of another type makes the
	 * platform getter throw ClassCastException. A null default or one of an unsupported type, e.g.
	 * a Double, returns null without reading.
	 */
	@SuppressWarnings("unchecked")
	public static  <T> T getValue(Context context, final String key, T defaultValue) {
		final SharedPreferences shared = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		  if (defaultValue instanceof String) {
			return (T) shared.getString(key, (String) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return (T) Integer.valueOf(shared.getInt(key, (Integer) defaultValue));
		} else if (defaultValue instanceof Boolean) {
			return (T) Boolean.valueOf(shared.getBoolean(key, (Boolean) defaultValue));
		} else if (defaultValue instanceof Float) {
			return (T) Float.valueOf(shared.getFloat(key, (Float) defaultValue));
		} else if (defaultValue instanceof Long) {
			return (T) Long.valueOf(shared.getLong(key, (Long) defaultValue));
		}
		return null;
	}

    public static void removeValue(Context context, final String key) {
		final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}

    public static void clearAll(Context context){
		final SharedPreferences.Editor editor =  context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		// clear drops every key in the file, not only the keys listed above.
		editor.commit();
	}

    public static boolean containsKey(Context context, final String key){
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).contains(key);
	}

    public static Map<String, ?> getAll(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll();
	}

	private static class SharedPreferencesCompat {
		private static final Method APPLY_METHOD = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException unused) {
				}
			return null;
		}

		public static void applyEditor(SharedPreferences.Editor editor) {
			try {
				if (APPLY_METHOD != null) {
					APPLY_METHOD.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			editor.commit();
		}
	}
}
