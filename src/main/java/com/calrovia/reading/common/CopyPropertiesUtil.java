/*
 * Copies bean-style values from one object to another by reflection, pairing each getter declared
 * on the source class with a setter of the same suffix on the target class. Both method lists come
 * from getDeclaredMethods, so inherited getters and setters take no part. Null values and empty
 * collections are skipped, which leaves the target's current value untouched. The exclude and
 * include variants differ only in how they filter property names, and both find setters through
 * findMethodByName.
 */
package com.calrovia.reading.common;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CopyPropertiesUtil {

    private static final String GET = "get";
    private static final String SET = "set";
    private static final String GET_ID = "getId";

    public static void copyProperties(Object source, Object target) throws Exception {
        copyPropertiesExclude(source, target, null);
    }

    public static void copyPropertiesExclude(Object source, Object target, String[] excludesArray) throws Exception {
        List<String> excludesList = null;
        if (excludesArray != null && excludesArray.length > 0) {
            excludesList = Arrays.asList(excludesArray); //构造列表对象
        }
        Method[] sourceMethods = source.getClass().getDeclaredMethods();
        Method[] targetMethods = target.getClass().getDeclaredMethods();
        for (int i = 0; i < sourceMethods.length; i++) {
            Method sm = sourceMethods[i];
            String sourceMethodName = sm.getName();
            // The match is on "get" anywhere in the name, and any name containing "getId" is never
            // copied by this variant.
            if (sourceMethodName.contains(GET) && !sourceMethodName.contains(GET_ID)) {
                // Excludes are compared with the whole suffix lowercased, so getUserName is
                // excluded by "username" but not by "userName".
                if (excludesList != null && excludesList.contains(sourceMethodName.substring(3).toLowerCase())) {
                    continue;
                }
            } else {
                continue;
            }

            //找到对应的set
            Method tm = findMethodByName(targetMethods, SET + sourceMethodName.substring(3));
            if (tm == null) {
                continue;
            }
            //获取原属性中的值
            Object obj = sm.invoke(source);
            if (obj == null || (obj instanceof Collection && ((Collection) obj).size() <= 0)) {
                continue;
            }
            //将原属性中的值set到新属性中
            tm.invoke(target, obj);
        }
    }


    public static void copyPropertiesInclude(Object source, Object target, String[] includesArray) throws Exception {
        // A null or empty include list copies nothing.
        if (includesArray != null && includesArray.length > 0) {
            List includesList = Arrays.asList(includesArray); //构造列表对象
            Method[] sourceMethods = source.getClass().getDeclaredMethods();
            Method[] targetMethods = target.getClass().getDeclaredMethods();
            for (int i = 0; i < sourceMethods.length; i++) {

                Method sm = sourceMethods[i];
                String sourceMethodName = sm.getName();
                if (sourceMethodName.contains(GET)) {
                    String propertyName = sourceMethodName.substring(3);
                    //首字母小写
                    propertyName = propertyName.substring(0, 1).toLowerCase() + propertyName.substring(1);
                    if (includesList != null && includesList.contains(propertyName)) {
                        Method tm = findMethodByName(targetMethods, SET + sourceMethodName.substring(3));
                        if (tm == null) {
                            continue;
                        }
                        //获取原属性中的值
                        Object obj = sm.invoke(source);
                        if (obj == null || (obj instanceof Collection && ((Collection) obj).size() <= 0)) {
                            continue;
                        }
                        //将原属性中的值set到新属性中
                        tm.invoke(target, obj);
                    }
                }
            }
        }
    }

    /**
     * Matches by name alone, so with overloads the first one in the array wins regardless of
     * parameter types; returns null when nothing matches.
     */
    public static Method findMethodByName(Method[] methods, String methodName) {
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(methodName)) {
                return methods[i];
            }
        }
        return null;
    }

}
