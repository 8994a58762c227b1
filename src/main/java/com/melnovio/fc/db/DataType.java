/*
 * Runtime field annotation whose type, length and primary-key texts DatabaseUtil joins into CREATE
 * TABLE columns.
 */
package com.melnovio.fc.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 作用：该注解类用来自动生成sql语句的表对应的项目
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DataType
{
	String length();

	String type();

	String primaryKey();

	String integer = "integer";

	String varchar = "varchar";

	String parmarykey = " primary key autoincrement ";

}
