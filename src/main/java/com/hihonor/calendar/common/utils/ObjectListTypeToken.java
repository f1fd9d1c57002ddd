package com.hihonor.calendar.common.utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

// 自定义 TypeToken 类型
class ObjectListTypeToken extends TypeToken<ArrayList<Object>> {
    // 空实现即可，用于 Gson 的类型推断
}
