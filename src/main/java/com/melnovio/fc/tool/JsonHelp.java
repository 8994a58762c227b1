/*
 * Reads org.json.me values while tolerating missing keys and nulls, and fills beans from JSON
 * objects by reflection. getJsonStrToBean matches keys to declared fields, converts each value
 * with convert and sets it through a setter or the field. toDate is shared by all date values.
 */
package com.melnovio.fc.tool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Enumeration;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Reading values out of org.json.me objects. A missing key or a JSON null gives null (0 for
 * getJsonInt).
 */
public class JsonHelp {

	public static String getJsonString(JSONObject json, String key) throws JSONException {
		if (!json.has(key)) {
			return null;
		}
		Object o = json.get(key);
		// The text null counts as absent too, so a string value "null" reads as null.
		if (o == null || o.toString().equals("null")) {
			return null;
		}
		return o.toString();
	}

	public static int getJsonInt(JSONObject json, String key) throws JSONException {
		String s = getJsonString(json, key);
		if (s == null || s.trim().isEmpty()) {
			return 0;
		}
		// The raw value is read again, so text that is not a number throws JSONException.
		return json.getInt(key);
	}

	/**
	 * Reads "yyyy-MM-dd HH:mm:ss" when the text holds a ":", else "yyyy-MM-dd".
	 */
	public static Date getJsonDate(JSONObject json, String key) throws JSONException {
		String s = getJsonString(json, key);
		if (s == null || s.trim().isEmpty()) {
			return null;
		}
		return toDate(s.trim());
	}

	public static Boolean getJsonBoolean(JSONObject json, String key) throws JSONException {
		String s = getJsonString(json, key);
		if (s == null || s.trim().isEmpty()) {
			return null;
		}
		return json.getBoolean(key);
	}

	/**
	 * Copies every key of jo into the bean's field of the same name (case ignored), through its
	 * setter when there is one, otherwise into the field itself. Values are converted to the
	 * field's type; empty and null values and keys without a field are skipped, and a value that
	 * cannot be converted leaves its field unchanged.
	 */
	public static void getJsonStrToBean(JSONObject jo, Object bean) {
		// Only fields declared by the bean's own class are filled; inherited fields never are.
		Field[] fs = bean.getClass().getDeclaredFields();
		Enumeration uie = jo.keys();
		while (uie.hasMoreElements()) {
			try {
				String key = uie.nextElement().toString();
				Object val = jo.get(key);
				if (val == null || val.toString().trim().isEmpty() || val.toString().equals("null")) {
					continue;
				}
				for (Field f : fs) {
					if (!f.getName().equalsIgnoreCase(key)) {
						continue;
					}
					// A failed conversion throws into the outer catch, which skips this key.
					Object o = convert(val, f.getType());
					try {
						// getMethod finds only a public setter taking exactly the field's type.
						Method m = bean.getClass().getMethod("set" + PublicMethod.getResetFirstUpName(f.getName()), f.getType());
						m.invoke(bean, o);
					} catch (NoSuchMethodException e) {
						f.setAccessible(true);
						f.set(bean, o);
					}
					// Only the first field whose name matches, ignoring case, takes the value.
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	private static Object convert(Object val, Class<?> type) {
		String s = val.toString().trim();
		if (type == String.class) {
			// Strings keep their blanks; other types parse the trimmed text.
			return val.toString();
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(s);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(s);
		} else if (type == short.class || type == Short.class) {
			return Short.valueOf(s);
		} else if (type == byte.class || type == Byte.class) {
			return Byte.valueOf(s);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(s);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(s);
		} else if (type == boolean.class || type == Boolean.class) {
			// true in any case, or 1, gives true; anything else, for example yes, gives false.
			return Boolean.valueOf(s.equalsIgnoreCase("true") || s.equals("1"));
		} else if (type == BigDecimal.class) {
			return new BigDecimal(s);
		} else if (type == Date.class) {
			return toDate(s);
		}
		// Other types receive the raw JSON value; if it does not fit the field, the set fails and
		// the key is skipped.
		return val;
	}

	private static Date toDate(String s) {
		if (s.indexOf(":") != -1) {
			return DateUtil.parseStringToDate(s, "yyyy-MM-dd HH:mm:ss");
		}
		return DateUtil.parseStringToDate(s, "yyyy-MM-dd");
	}
}
