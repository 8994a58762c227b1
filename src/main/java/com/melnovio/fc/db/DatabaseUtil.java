/*
 * Wraps an SQLiteOpenHelper and exposes its writable connection as sqlcomm once open() has run.
 * When the database is first created, the helper builds one table per entity prototype from its
 * DataType fields. It then loads an optional asset seed file into that table and adds the indexes
 * listed in indexMap. On upgrade it replays the statements stored in updateDbMap for each version
 * after the old one.
 */
package com.melnovio.fc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnovio.fc.db.entity.AddressBook;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作用：该类是建立数据库的工具，可以通过类建立指定的表
 */
public class DatabaseUtil
{
	/**
	 * 数据库的名字
	 */
	public static final String DB_NAME = "FamilyContract";

	/**
	 * 数据库的版本
	 */
	public static final int VERSION = 7;//如果数据库有改变，请在这里操作

	/**
	 * 建立数据库的帮助类
	 */
	public DatabaseInit dbinit;

	/**
	 * 上下文
	 */
	public Context context;

	/**
	 * Null until open(); DataBaseTool reads it directly.
	 */
	public SQLiteDatabase sqlcomm;

	/**
	 * Prototypes whose classes name the tables. This must be non-null whenever the database file
	 * does not exist yet, because onCreate iterates it.
	 */
	protected Object[] entitys;

	/**
	 * Table name mapped to indexed column names, one index per entry.
	 */
	protected Map<String, String[]> indexMap;

	public DatabaseUtil(Context context)
	{
		this.context = context;
		this.dbinit = new DatabaseInit(context);
	}

	public DatabaseUtil(Context context, Object[] entitys)
	{
		this.context = context;
		this.dbinit = new DatabaseInit(context);
		this.entitys = entitys;
	}

	public DatabaseUtil(Context context, Object[] entitys, Map<String, String[]> indexMap)
	{
		this.context = context;
		this.dbinit = new DatabaseInit(context);
		this.entitys = entitys;
		this.indexMap = indexMap;
	}

	/**
	 * getWritableDatabase creates or upgrades the file on first use, so onCreate or onUpgrade runs
	 * inside this call.
	 */
	public DatabaseUtil open()
	{
		this.sqlcomm = this.dbinit.getWritableDatabase();
		return this;
	}

	public void close()
	{
		try
		{
			// Errors are ignored, including the case where sqlcomm is still null.
			this.sqlcomm.close();
		} catch (Exception ex)
		{
		}
	}

	/***************************************************
	 * 函数功能说明：该方法跟新数据库字段
	 * @param db
	 * @param oldVersion
	 * @param newVersion void
	 **************************************************/
	public void upDatabase(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		this.dbinit.onUpgrade(db, oldVersion, newVersion);
	}


	/**
	 * Keys are version numbers as strings, each mapped to the statements that reach that version.
	 * Raising VERSION changes tables only if a list is added under the new number.
	 */
	private Map<String, List<String>> updateDbMap = new HashMap<String, List<String>>()
	{
		{
			String sql1 = "";

			List<String> sqllist = new ArrayList<String>();
			this.put("1", sqllist);

			List<String> sqllist1 = new ArrayList<String>();
			sql1 = " alter table " + AddressBook.class.getSimpleName() + " add COLUMN personalId varchar(32) ";
			sqllist1.add(sql1);
			this.put("5", sqllist1);

			List<String> sqllist2 = new ArrayList<String>();
			sql1 = " alter table " + AddressBook.class.getSimpleName() + " add COLUMN birthday varchar(50) ";
			sqllist2.add(sql1);
			String sql2 = " alter table " + AddressBook.class.getSimpleName() + " add COLUMN sex varchar(10) ";
			sqllist2.add(sql2);
			String sql3 = " alter table " + AddressBook.class.getSimpleName() + " add COLUMN phone varchar(50) ";
			sqllist2.add(sql3);
			this.put("6", sqllist2);

			List<String> sqllist3 = new ArrayList<String>();
			sql1 = " alter table " + AddressBook.class.getSimpleName() + " add COLUMN weiXinCode varchar(50) ";
			sqllist3.add(sql1);
			this.put("7", sqllist3);


		}
	};

	/**
	 * 定义帮助类，建立数据库的表
	 */
	public class DatabaseInit extends SQLiteOpenHelper
	{

		public DatabaseInit(Context context)
		{
			super(context, DatabaseUtil.DB_NAME, null, DatabaseUtil.VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			for (Object obj : DatabaseUtil.this.entitys)
			{
				StringBuffer sb = new StringBuffer();
				sb.append(" create table if not exists ").append(obj.getClass().getSimpleName());
				sb.append(" (");
				Field[] fs = obj.getClass().getDeclaredFields();
				String tempsql = "";
				try
				{
					for (Field f : fs)
					{
						String name = f.getName();
						if (f.isAnnotationPresent(DataType.class))
						{
							DataType d = f.getAnnotation(DataType.class);
							// type and length are joined without a space, so varchar with length
							// (32) gives varchar(32).
							tempsql = tempsql + name + " " + d.type() + d.length() + " " + d.primaryKey() + ", ";
						}
					}
				} catch (Exception e)
				{

				}
				// Cuts the last comma, so "id integer primary key autoincrement , " ends as "id
				// integer primary key autoincrement ".
				tempsql = tempsql.substring(0, tempsql.lastIndexOf(","));
				sb.append(tempsql);
				sb.append(" ) ");
				db.execSQL(sb.toString());
				System.out.println("created success table for table " + obj.getClass().getSimpleName());
				// Seeding follows each table's creation, inside the helper's creation transaction.
				loadSeed(db, obj.getClass().getSimpleName());
			}
			createIndex(db);
		}

		/**
		 * 表的初始数据（如体质辨识题库）：assets/seed/表名.tsv，制表符分隔，首行为列名；没有该文件的表不载入。
		 */
		private void loadSeed(SQLiteDatabase db, String table)
		{
			try
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open("seed/" + table + ".tsv"), "UTF-8"));
				// The header row names the columns; a missing seed file throws IOException, which
				// is caught, so the table stays empty.
				String[] cols = br.readLine().split("\t");
				String line;
				while ((line = br.readLine()) != null)
				{
					if (line.trim().isEmpty())
						continue;
					// The -1 limit keeps trailing empty fields, so a row ending in tabs still has
					// one value per column.
					String[] vals = line.split("\t", -1);
					ContentValues cv = new ContentValues();
					for (int i = 0; i < cols.length; i++)
					{
						cv.put(cols[i], vals[i]);
					}
					db.insert(table, null, cv);
				}
				br.close();
			} catch (IOException e)
			{
			}
		}

		/***************************************************
		 * 函数功能说明：该方法进行索引
		 * @return void
		 **************************************************/
		public void createIndex(SQLiteDatabase db)
		{
			if (DatabaseUtil.this.indexMap == null || DatabaseUtil.this.indexMap.size() <= 0)
			{
				return;
			}
			for (String key : DatabaseUtil.this.indexMap.keySet())
			{
				StringBuffer sb = new StringBuffer();
				String[] indexs = DatabaseUtil.this.indexMap.get(key);
				for (int i = 0; i < indexs.length; i++)
				{
					sb.append(indexs[i]).append(",");
				}
				// For example, key AddressBook with name and phone gives "create index
				// AddressBook_index on AddressBook(name,phone)".
				db.execSQL(" create index " + key + "_index on " + key + "(" + sb.substring(0, sb.lastIndexOf(",")) + ")");
				System.out.println("created success index for table " + key);
			}
		}

		/**
		 * Only the statements in updateDbMap run here; no new tables are created.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			//数据库更新执行的操作，从老版本到新版本需要执行的代码
			for (int i = oldVersion + 1; i <= newVersion; i++)
			{
				try
				{
					// Versions without an entry yield null and the caught exception skips them, so
					// going from 4 to 7 runs the lists for 5, 6 and 7 in order. A failing
					// statement skips the rest of that version's list.
					List<String> list = updateDbMap.get(i + "");

					String sqltemp;
					for (int j = 0; j < list.size(); j++)
					{
						sqltemp = list.get(j);
						db.execSQL(sqltemp);
						System.out.println("success exec sql " + list.get(j));
					}

				} catch (Exception e)
				{
				}
			}
		}
	}
}
