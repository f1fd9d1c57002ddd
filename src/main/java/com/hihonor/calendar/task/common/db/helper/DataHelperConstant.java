/*
 * Shared constants for the data helpers: an invalid-id marker and SQL fragments padded with spaces
 * so they join directly into selection and sort strings, e.g. "uuid" + ASK_SQL gives "uuid = ? ".
 */
package com.hihonor.calendar.task.common.db.helper;

/**
 * file:DataHelperConstant.java
 * description:常量定义
 */
public interface DataHelperConstant {
    /**
     * 无效id，新增/导入等操作
     */
    int INVALID_ID = -1;

    /**
     * SQL语句空格等分割字符
     */
    String COMMA = ", ";

    String AND_SQL = " AND ";

    String OR_SQL = " OR ";

    String EQUAL_SQL = " = ";

    String NOT_EQUAL = " != ";

    String NOT_EQUAL_NULL_SQL = " != \"\"";

    String ASK_SQL = " = ? ";

    String LESS_SQL = " < ? ";

    String IS_SQL = " is ? ";

    String LESS_THAN_OR_EQUAL_TO_SQL = " <= ? ";

    String LIKE = " LIKE ";

    /**
     * 排序升序参数
     */
    String SORT_ASC = " ASC ";
    /**
     * 排序降序参数
     */
    String SORT_DESC = " DESC ";
}
