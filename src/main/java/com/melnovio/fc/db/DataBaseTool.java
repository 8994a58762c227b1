/*
 * Maps SQLite rows onto entity objects, and entities into rows or maps, by reflection over
 * declared fields and their get/set methods. Queries run on DatabaseUtil.sqlcomm, and each row
 * becomes a new instance filled by autoSetObject, which calls setters named through
 * getFirstCharUpper. Inserts take columns from PublicMethod.getObjCols, call the matching getters
 * and write to a table named after the class's simple name, so the table and the class must share
 * that name.
 */
package com.melnovio.fc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.melnovio.fc.tool.PublicMethod;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 作用：该类用来寻找数据库的数据对象
 */
public class DataBaseTool
{

	/**
	 * Opens the database, maps every row, then closes the cursor and the database, so no
	 * connection needs to be open beforehand; objcls needs an accessible no-argument constructor.
	 */
	public static List getObjectList(String sql, String colunmStrs, Class objcls, DatabaseUtil db)
	{
		List list = new ArrayList();
		db.open();
		Cursor cursor = db.sqlcomm.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0)
		{
			// An exception from instantiation ends the loop, and the rows mapped so far are still
			// returned.
			try
			{
				while (cursor.moveToNext())
				{
					Object entity = objcls.newInstance();
					DataBaseTool.autoSetObject(cursor, colunmStrs, entity);
					list.add(entity);
				}
			} catch (Exception e)
			{

			}

		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Reuses the open connection, opening one only when sqlcomm is null, and leaves it open for
	 * the caller to close; synchronized, so callers run one at a time.
	 */
	public static synchronized List getObjectListNotOpen(String sql, String colunmStrs, Class objcls, DatabaseUtil db)
	{
		List list = new ArrayList();
		try
		{
			if (db.sqlcomm == null)
			{
				db.open();
			}
			Cursor cursor = db.sqlcomm.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0)
			{
				try
				{
					while (cursor.moveToNext())
					{
						Object entity = objcls.newInstance();
						DataBaseTool.autoSetObject(cursor, colunmStrs, entity);
						list.add(entity);
					}
				} catch (Exception e)
				{

				}

			}
			cursor.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取某一个类的数据库所有参数
	 * @param cls
	 * @return
	 */
	public static String getAllDBParamsStr(Class cls)
	{
		String s = "";
		try
		{
			Field[] fs = cls.getDeclaredFields();
			StringBuffer sb = new StringBuffer();
			for (Field f : fs)
			{
				if (f.isAnnotationPresent(DataType.class))
				{
					sb.append(f.getName()).append(",");
				}
			}
			// With no annotated field the length is 0, so substring(0, -1) throws and the method
			// returns an empty string; otherwise only the trailing comma is cut.
			return sb.substring(0, sb.length() - 1);
		} catch (Exception e)
		{

		}
		return s;
	}

	/**
	 * Column i of colunmStr is read from cursor position i, so the list must follow the query's
	 * select order. A prefix such as "a." is dropped, so "a.name" sets field name through setName.
	 * Int fields get getInt and all other fields get getString. Columns with no matching field or
	 * setter are skipped silently, and each value set is also stored in map under its field name.
	 */
	public static void autoSetObject(Cursor cursor, String colunmStr, Object obj, Map<String, Object> map)
	{
		String[] columns = colunmStr.split(",");
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i].indexOf(".") != -1)
			{
				columns[i] = columns[i].substring(columns[i].indexOf(".") + 1, columns[i].length());
			}
			Field[] fs = obj.getClass().getDeclaredFields();
			for (Field f : fs)
			{
				boolean equals = f.getName().equals(columns[i]);
				try
				{
					if (equals)
					{
						Method med = obj.getClass().getMethod("set" + DataBaseTool.getFirstCharUpper(columns[i]), f.getType());
						if (f.getType().getSimpleName().equals("int"))
						{
							int val = cursor.getInt(i);
							med.invoke(obj, val);
							map.put(f.getName(), val);
						} else
						{
							String val = cursor.getString(i);
							med.invoke(obj, cursor.getString(i));
							map.put(f.getName(), val);
						}
					}
				} catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Fills obj by the same rules as the four-argument overload, without recording values.
	 */
	public static void autoSetObject(Cursor cursor, String colunmStr, Object obj)
	{
		String[] columns = colunmStr.split(",");
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i].indexOf(".") != -1)
			{
				columns[i] = columns[i].substring(columns[i].indexOf(".") + 1, columns[i].length());
			}
			Field[] fs = obj.getClass().getDeclaredFields();
			for (Field f : fs)
			{
				boolean equals = f.getName().equals(columns[i]);
				try
				{
					if (equals)
					{
						Method med = obj.getClass().getMethod("set" + DataBaseTool.getFirstCharUpper(columns[i]), f.getType());
						if (f.getType().getSimpleName().equals("int"))
						{
							med.invoke(obj, cursor.getInt(i));
						} else
						{
							med.invoke(obj, cursor.getString(i));
						}
					}
				} catch (Exception e)
				{

				}
			}
		}
	}

	/**
	 * 
	 * 该方法是将对象中的数据转移到map中去
	 *@param cr
	 *@param map
	 */
	public static void autoSetObject(Object cr, Map<String, Object> map)
	{
		Field[] fs = cr.getClass().getDeclaredFields();
		for (Field f : fs)
		{
			try
			{
				// Fields with no public getter named get plus the capitalised name are skipped and
				// never reach map.
				Method med = cr.getClass().getMethod("get" + DataBaseTool.getFirstCharUpper(f.getName()));
				map.put(f.getName(), med.invoke(cr));
			} catch (Exception e)
			{
			}
		}
	}

	/***************************************************
	 * 函数功能说明：该函数是将数据插入到实体类指定的表中去
	 *@参数名： @param list 插入的数据
	 *@return 是否成功 
	 *@return boolean
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 * @throws IllegalArgumentException 
	 * @throws NoSuchMethodException 
	 **************************************************/

	public static boolean inertEntity(List list, DatabaseUtil db) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		// Needs db already open, because sqlcomm is used without open(). Each element goes to the
		// table of its own class, and true is returned whether the list is empty or not.
		if (list != null && list.size() > 0)
		{
			for (int i = 0; i < list.size(); i++)
			{
				ContentValues cv = new ContentValues();
				Object obj = list.get(i);
				String[] cols = PublicMethod.getObjCols(obj.getClass()).split(",");
				for (int j = 0; j < cols.length; j++)
				{
					// A column named uuid, ignoring case and spaces, is left out.
					if (!cols[j].trim().toLowerCase().equals("uuid"))
					{
						// getDeclaredMethod finds only getters declared on the class itself; a
						// missing getter throws to the caller, and rows inserted before it stay
						// written.
						Method method = obj.getClass().getDeclaredMethod("get" + DataBaseTool.getFirstCharUpper(cols[j]));
						Object value = method.invoke(obj);
						// Null values are left out, so the column takes its default; other values
						// are stored as toString text.
						if (value != null)
						{
							cv.put(cols[j], value.toString());
						}
					}
				}
				// insert returns the new row id, or -1 if the row is rejected, so only written
				// rows are logged.
				if (db.sqlcomm.insert(obj.getClass().getSimpleName(), null, cv) > 0)
				{
					Log.v("data base insert", "success ---" + obj.getClass().getSimpleName());
				}
			}
			return true;
		}
		return true;
	}

	/***************************************************
	 * 函数功能说明：该函数是将数据插入到实体类指定的表中去
	 * @param list
	 * @param db
	 * @param handler
	 * @param what void
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 * @throws IllegalArgumentException 
	 * @throws NoSuchMethodException 
	 **************************************************/
	public static boolean inertEntity(List list, DatabaseUtil db, Handler handler, int what) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		// Performs the same inserts as the two-argument list overload.
		if (list != null && list.size() > 0)
		{
			for (int i = 0; i < list.size(); i++)
			{
				ContentValues cv = new ContentValues();
				Object obj = list.get(i);
				String[] cols = PublicMethod.getObjCols(obj.getClass()).split(",");
				for (int j = 0; j < cols.length; j++)
				{
					if (!cols[j].trim().toLowerCase().equals("uuid"))
					{
						Method method = obj.getClass().getDeclaredMethod("get" + DataBaseTool.getFirstCharUpper(cols[j]));
						Object value = method.invoke(obj);
						if (value != null)
						{
							cv.put(cols[j], value.toString());
						}
					}
				}
				if (db.sqlcomm.insert(obj.getClass().getSimpleName(), null, cv) > 0)
				{
					Log.v("data base insert", "success ---" + obj.getClass().getSimpleName());
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Inserts a single entity by the same column rules; the insert result is not checked.
	 */
	public static boolean inertEntity(Object obj, DatabaseUtil db) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		if (obj != null)
		{
			ContentValues cv = new ContentValues();
			String[] cols = PublicMethod.getObjCols(obj.getClass()).split(",");
			for (int j = 0; j < cols.length; j++)
			{
				if (!cols[j].trim().toLowerCase().equals("uuid"))
				{
					Method method = obj.getClass().getDeclaredMethod("get" + DataBaseTool.getFirstCharUpper(cols[j]));
					Object value = method.invoke(obj);
					if (value != null)
					{
						cv.put(cols[j], value.toString());
					}
				}
			}
			db.sqlcomm.insert(obj.getClass().getSimpleName(), null, cv);
			return true;
		}
		return true;
	}

	/******
	 * 
	 *函数功能： 获得变量名
	 *@param name 变量的名字
	 *@return String
	 *
	 */
	public static String getFirstCharUpper(String name)
	{
		char[] cr = name.toCharArray();
		// Expects at least two characters. If the second is already upper case, the name is kept,
		// so uName gives setuName; otherwise name becomes Name.
		if (Character.isUpperCase(cr[1]))
		{
			return name;
		} else
		{
			return name.substring(0, 1).toUpperCase() + name.substring(1, name.length());
		}
	}
}
