package cn.zenlatra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * @ClassName: PreferencesUtils
 * @Description: SharedPreferences工具类
 * 
 */
public class PreferencesUtils
{
	/**
	 * Shared by every static method. One of the initPreferences overloads must run first, or each
	 * call throws NullPointerException. A later init switches all methods to the new file.
	 */
	private static SharedPreferences preferences;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void initPreferences(Context context)
	{
		initPreferences(context, getDefaultPreferencesName(context));
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void initPreferences(Context context,
			String sharedPreferencesName)
	{
		initPreferences(context, sharedPreferencesName, getDefaultMode());
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void initPreferences(Context context, int mode)
	{
		initPreferences(context, getDefaultPreferencesName(context), mode);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void initPreferences(Context context,
			String sharedPreferencesName, int mode)
	{
		preferences = context.getSharedPreferences(sharedPreferencesName, mode);
	}

	public static String getDefaultPreferencesName(Context context)
	{
		// For a package "a.b" this gives "a.b_preferences", the same name PreferenceManager uses
		// for the default preferences.
		return context.getPackageName() + "_preferences";
	}

	private static int getDefaultMode()
	{
		return Context.MODE_PRIVATE;
	}

	/**
	 * 移除Key所对应的数据
	 * 
	 * @param key
	 * @return
	 */
	public static boolean remove(String key)
	{
		Editor edit = preferences.edit();
		edit.remove(key);
		// commit writes synchronously and returns whether the write reached disk, so calling it on
		// the main thread blocks on I/O.
		return edit.commit();
	}

	/**
	 * Removes all values from the preferences.
	 */
	public static boolean clear()
	{
		Editor edit = preferences.edit();
		edit.clear();
		return edit.commit();
	}

	/**
	 * 以key－value的方式存储key所对应的value值
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean putString(String key, String value)
	{
		Editor edit = preferences.edit();
		edit.putString(key, value);
		return edit.commit();
	}

	/**
	 * 根据key获取一个字符串
	 * 
	 * @param key
	 * @return
	 */
	public static String getString(String key)
	{
		return getString(key, null);
	}

	/**
	 * 根据key获取一个字符串，若没找到给定默认值
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static String getString(String key, String defValue)
	{
		return preferences.getString(key, defValue);
	}

	/**
	 * 以key－value[int]的方式存储key所对应的value[int]值
	 * 
	 * @param key
	 * @param value
	 * @return 若成功存储则返回true
	 */
	public static boolean putInt(String key, int value)
	{
		Editor edit = preferences.edit();
		edit.putInt(key, value);
		return edit.commit();
	}

	/**
	 * 根据key获取一个int类型的值
	 * 
	 * @param key
	 * @return
	 */
	public static int getInt(String key)
	{
		// A stored -1 cannot be told apart from a missing key; the long and float getters behave
		// the same way.
		return getInt(key, -1);
	}

	/**
	 * 根据key获取一个int类型的值，若没找到给定默认值
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static int getInt(String key, int defValue)
	{
		return preferences.getInt(key, defValue);
	}

	/**
	 * 以key－value[long]的方式存储key所对应的value[long]值
	 * 
	 * @param key
	 * @param value
	 * @return 若成功存储则返回true
	 */
	public static boolean putLong(String key, long value)
	{
		Editor edit = preferences.edit();
		edit.putLong(key, value);
		return edit.commit();
	}

	/**
	 * 根据key获取一个long类型的值
	 * 
	 * @param key
	 * @return
	 */
	public static long getLong(String key)
	{
		return getLong(key, -1L);
	}

	/**
	 * 根据key获取一个long类型的值，若没找到给定默认值
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static long getLong(String key, long defValue)
	{
		return preferences.getLong(key, defValue);
	}

	/**
	 * 以key－value[float]的方式存储key所对应的value[float]值
	 * 
	 * @param key
	 * @param value
	 * @return 若成功存储则返回true
	 */
	public static boolean putFloat(String key, float value)
	{
		Editor edit = preferences.edit();
		edit.putFloat(key, value);
		return edit.commit();
	}

	/**
	 * 根据key获取一个float类型的值
	 * 
	 * @param key
	 * @return
	 */
	public static float getFloat(String key)
	{
		return getFloat(key, -1F);
	}

	/**
	 * 根据key获取一个float类型的值，若没找到给定默认值
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static float getFloat(String key, float defValue)
	{
		return preferences.getFloat(key, defValue);
	}

	/**
	 * 以key－value[boolean]的方式存储key所对应的value[boolean]值
	 * 
	 * @param key
	 * @param value
	 * @return 若成功存储则返回true
	 */
	public static boolean putBoolean(String key, boolean value)
	{
		Editor edit = preferences.edit();
		edit.putBoolean(key, value);
		return edit.commit();
	}


	/**
	 * 根据key获取一个boolean类型的值
	 * 
	 * @param key
	 * @return
	 */
	public static boolean getBoolean(String key )
	{
		// A missing key reads as false.
		return getBoolean(key,false);
	}

	/**
	 * 根据key获取一个boolean类型的值，若没找到给定默认值
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static boolean getBoolean(String key, boolean defValue)
	{
		return preferences.getBoolean(key, defValue);
	}
	
	
	/**
	 * 取得Set<String>集合
	 * @param key
	 * @param defValues
	 * @return
	 */
	public static Set<String> getStringSet(String key, Set<String> defValues)
	{
		// When defValues is not null, the stored items are added into that same set, which is then
		// returned. The caller's set changes.
		Set<String> values = defValues;
		String text = preferences.getString(key, "");
		if(!text.isEmpty()){
        // The split drops the trailing empty piece left by putStringSet, e.g. "a|b|" gives {a, b}.
        String[] textArray = text.split("\\|");
        if (values == null) {
            values = new HashSet<String>();
        }
        if (textArray != null) {
        	for (String item: textArray) {
        		// Empty items are skipped, so a stored empty string cannot come back.
        		if (!item.isEmpty()) {
        			values.add(item);
        		}
            }
        }
		}
        return values;
    }
	
	
	/**
	 * 存入Set<String>集合，各项以"|"分隔
	 * @param key
	 * @param values
	 */
	public static void putStringSet(String key, Set<String> values)
	{
		// Each item is written followed by "|", so {a, b} becomes "a|b|" in set iteration order.
		// An item that contains "|" reads back as several items.
		String text = "";
		Editor editor = preferences.edit();
        if (values != null && !values.isEmpty()) {
            Object[] objects = values.toArray();
            for (Object object : objects) {
                text += object.toString();
                text += "|";
            }
            editor.putString(key, text);
            editor.commit();
        }

    }

}
