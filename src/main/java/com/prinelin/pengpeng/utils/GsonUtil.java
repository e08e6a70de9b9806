/*
 * Converts between JSON strings and objects with a new default Gson instance per call.
 */
package com.prinelin.pengpeng.utils;

import com.google.gson.Gson;

public class GsonUtil {

    public static <T> T fromJson(String json,Class<T> cls) {

    	  return new Gson().fromJson(json, cls);
  }

    public static String toJson(Object src) {

  	return new Gson().toJson(src);
    }

}
