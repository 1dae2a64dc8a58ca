/*
 * Keeps app settings in one private SharedPreferences file and works out membership and product
 * access from them. Typed getters and putters wrap that file. purchaseOK and updateConfig write
 * through them, while proText, isPro and canAccessProView compare the stored "tryPro" flag and the
 * "tryProExpire" epoch-second expiry with the current time. Owned products are stored under
 * "products" as a JSON map from product name to expiry. saveProduct merges into that map,
 * myProductList reads it, and canUseFeature and canShowFeature check it.
 */
package com.calrovia.reading.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calrovia.reading.common.HQUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DuduConfig {

    /**
     * Every accessor below opens this same file, so all keys share one namespace.
     */
    private static final String data = "data";  //SharedPreferences 的文件名

    public static String getString(Context context, String key) {
        SharedPreferences msp = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        // A missing key yields null. The local variable hides the file-name field only after the
        // field has been used on the line above.
        String data = msp.getString(key, null);
        return data;
    }

    public static Long getLong(Context context, String key) {
        SharedPreferences msp = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        // A missing key reads as 0.
        Long data = msp.getLong(key, 0L);
        return data;
    }

    public static Integer getInteger(Context context, String key) {
        // Unset integer flags read as 0, which the membership and confirmation checks treat as
        // off.
        return getInteger(context, key, 0);
    }

    public static Integer getInteger(Context context, String key, Integer defaultValue) {
        SharedPreferences msp = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        Integer data = msp.getInt(key, defaultValue);
        return data;
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences msp = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = msp.edit();
        editor.putString(key, value);
        // apply() writes to disk in the background, but later getters in the same process see the
        // new value at once.
        editor.apply();
    }

    public static void putLong(Context context, String key, Long value) {
        SharedPreferences msp = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = msp.edit();
        // The Long is unboxed here, so value must not be null.
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putInteger(Context context, String key, Integer value) {
        SharedPreferences msp = context.getSharedPreferences(data, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = msp.edit();
        // The Integer is unboxed here, so value must not be null.
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Marks membership as active and stores proExpire, which later checks compare against the
     * current time in epoch seconds.
     */
    public static void purchaseOK(Context context, String pkgName, String Token, String orderId, Integer proExpire) {
        putInteger(context, "tryPro", 1);
        putInteger(context, "tryProExpire", proExpire);
    }


    public static String proText(Context context) {
        // Dividing by 1000 turns milliseconds into seconds so the value matches the stored expiry.
        Long nowSecond = System.currentTimeMillis() / 1000;
        Integer pro = getInteger(context, "tryPro");
        Integer proExpire = getInteger(context, "tryProExpire");
        //没有过期
        if (pro.intValue() == 1 && nowSecond <= proExpire.intValue()) {
            // Appending "000" turns seconds into milliseconds, for example 1700000000 becomes
            // 1700000000000L.
            Date d = new Date(Long.valueOf(proExpire + "000"));
            // Uses the default date format for the device locale.
            DateFormat format = DateFormat.getDateInstance();
            return "你的会员卡有效期至：" + format.format(d);
        } else {
            return "当前是免费版本，请升级会员服务";
        }
    }
    /**
     * Uses the same test as proText, and the expiry second itself still counts as active.
     */
    public static Boolean isPro(Context context) {
        Long nowSecond = System.currentTimeMillis() / 1000;
        Integer pro = getInteger(context, "tryPro");
        Integer proExpire = getInteger(context, "tryProExpire");
        //没有过期
        if (pro.intValue() == 1 && nowSecond <= proExpire.intValue()) {
            return true;
        } else {
            return false;
        }
    }
    public static Boolean canAccessProView(Context context) {
        Long nowSecond = System.currentTimeMillis() / 1000;
        Integer pro = getInteger(context, "tryPro");
        Integer proExpire = getInteger(context, "tryProExpire");
        // 30 days is 2,592,000 seconds.
        Integer secondIsDoubleDay = 30 * 24 * 60 * 60;
        //会员剩余时间不少于三十天时不可访问
        if (pro.intValue() == 1 && nowSecond + secondIsDoubleDay <= proExpire.intValue()) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Each entry is stored according to its runtime type, and values of any other type are not
     * stored, except under the "product" key.
     */
    public static void updateConfig(Context context, Map<String, Object> conf) {
        Iterator it = conf.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next().toString();
            Object value = conf.get(key);
            if (value instanceof String) {
                putString(context, key, (String) value);
            }

            if (value instanceof Long) {
                putLong(context, key, (Long) value);
            }

            if (value instanceof Integer) {
                putInteger(context, key, (Integer) value);
            }
            // The key match ignores case. The value must be a Map whose "key" holds
            // comma-separated names and whose "expire" is a numeric String, otherwise the cast or
            // Integer.valueOf throws.
            if (key.equalsIgnoreCase("product")) {
                Map<String, Object> product = (Map<String, Object>) value;
                saveProduct(context, (String) product.get("key"), Integer.valueOf((String) product.get("expire")));
            }
        }
    }

    private static final String IS_CONFIRMED = "isConfirmed";

    public static void updateConfimServiceTrue(Context context) {
        putInteger(context, IS_CONFIRMED, 1);
    }

    /**
     * Returns true only after updateConfimServiceTrue has stored 1, because an unset key reads as
     * 0.
     */
    public static boolean isUpdatedConfimService(Context context) {
        Integer isConfirmed = getInteger(context, IS_CONFIRMED);
        return isConfirmed > 0;
    }

    private static final String TEXT_SIZE = "textSize";

    public static void updateTextSize(Context context, int textSize) {
        putInteger(context, TEXT_SIZE, textSize);
    }

    public static int textSize(Context context) {
        // Returns 0 when the size has never been saved.
        return getInteger(context, TEXT_SIZE);
    }

    /**
     * Returns only the names. The stored expiries are not checked here.
     */
    public static Set<String> myProducts(Context context) {
        return myProductList(context).keySet();
    }

/*################################################### myProducts 用户可用产品 #################################*/

    private static final String PRODUCTS = "products";

    /**
     * Merges into the existing map, so a name that is already present has its expiry replaced. For
     * "A,,B", the empty middle piece is skipped, and split already drops trailing empty pieces.
     */
    public static void saveProduct(Context context, String product, Integer expire) {
        Map map = myProductList(context);
        String[] productList = product.split(",");
        for (String single : productList) {
            if(single.length()>0)
                map.put(single, expire);
        }
        // The whole merged map is written back as a single JSON string.
        String products = JSON.toJSONString(map);
        putString(context, PRODUCTS, products);
    }

    public static Map<String, Integer> myProductList(Context context) {
        String products = getString(context, PRODUCTS);
        if(HQUtil.isNotEmpty(products)){
            try {
                // Malformed JSON, or values that are not integers, throw here and fall through to
                // the empty map below.
                Map<String, Integer> productList = JSON.parseObject(products, new TypeReference<Map<String, Integer>>() {
                });
               return productList;
            } catch (Exception ex) {
                //解析失败时返回空表
            }
        }
        // Returns a new mutable map, so saveProduct can add to it even when nothing is stored yet.
        return new HashMap<>();
    }
    /**
     * Passes if any comma-separated entry matches. "PRO", with case ignored, needs an active
     * membership, and other names must exactly match an owned product. For example, "PRO,KET" with
     * no membership but KET owned returns true.
     */
    public static boolean canUseFeature(Context context, String needProduct){
        if(!HQUtil.isNotEmpty(needProduct)){
            return true;
        }
        String[] needProductList = needProduct.split(",");
        for (String single : needProductList) {
            if("PRO".equalsIgnoreCase(single)){
                if(isPro(context)){
                    return true;
                }
                continue;
            }
            // Re-reads and re-parses the stored JSON for each entry.
            if(myProducts(context).contains(single)){
                return true;
            }
        }
        return false;

    }
    /**
     * Unlike canUseFeature, a "PRO" entry returns true whether or not the membership is active.
     */
    public static boolean canShowFeature(Context context, String needProduct){
        if(!HQUtil.isNotEmpty(needProduct)){
            return true;
        }
        String[] needProductList = needProduct.split(",");
        for (String single : needProductList) {
            if("PRO".equalsIgnoreCase(single)){
                return true;
            }
            if(myProducts(context).contains(single)){
                return true;
            }
        }
        return false;
    }
}
