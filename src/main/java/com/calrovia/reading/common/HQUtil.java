/*
 * Static helpers: url checks, image loader setup, MD5 hex digests that name cache files, random
 * picks without repeats, rounded backgrounds, density conversions and asset reading. The
 * three-argument getRandomArray relies on the two-argument version both to shuffle the candidates
 * and to shuffle the final selection.
 */
package com.calrovia.reading.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.GradientDrawable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class HQUtil {

    public static boolean isUrl(String url) {
        if (url == null) {return false;}
        if (url.startsWith("http://")) {
            return true;
        }
        if (url.startsWith("https://")) {
            return true;
        }
        return false;
    }

    public static void initImg(Context context) {
        // Initialises once with the default configuration; later calls leave the existing setup
        // unchanged.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
            ImageLoader.getInstance().init(config);
        }
    }

    public static float parseFloat(String w) {
        // Null or "" gives 0; any other text that is not a number throws NumberFormatException.
        if (w != null && !"".equals(w)) {
            return Float.parseFloat(w);
        }
        else {return 0;}
    }

    /**
     * MD5 加密，32位 输出
     */
    public static String md5Decode32(String sourceStr) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Fixed UTF-8 encoding makes the same url give the same digest on every device.
            byte[] digest = md.digest(sourceStr.getBytes("UTF-8"));//注意指定编码方式
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking drops the byte's sign, so -1 becomes 255 and prints as "ff".
                int val = ((int) b) & 0xFF;
                // Pads single hex digits, e.g. 10 gives "0a", keeping the result at exactly 32
                // characters.
                if (val < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(val));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        return result;
    }

    /**
     * @param num 随机个数
     * @param maxNum 最大数(不含，从0算起)
     * @param excNum  必含数(一定出现在结果中)
     * @return 随机数
     */
    public static Integer[] getRandomArray(int num, int maxNum, int excNum) {

        // Null when more numbers are requested than exist or the required number is not below
        // maxNum.
        if (num > maxNum || excNum >= maxNum) {
            return null;
        }

        Integer[] all = new Integer[maxNum];
        for (int i = 0; i < maxNum; i++) {
            all[i] = i;
        }
        // Shuffles all candidates; when num equals maxNum this already contains excNum.
        all = getRandomArray(maxNum, all);

        if (num == maxNum) {
            return all;
        }

        // Example: num 3, maxNum 5, excNum 2 with shuffle [4,2,0,3,1] gives needs [2,4,0], which
        // is shuffled again so the required value lands at a random position.
        Integer[] needs = new Integer[num];
        needs[0] = excNum; // 第一个放结果
        int cnt = 1;
        for (int i = 0; i < all.length; i++) {

            if (all[i] != excNum) {
                needs[cnt] = all[i];
                cnt++;
            }
            if (cnt >= num) {
                break;
            }
        }

        needs = getRandomArray(num, needs);

        return needs;
    }

    public static Integer[] getRandomArray(int num, Integer[] all) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < all.length; i++) {
            list.add(all[i]);
        }
        Random rand = new Random();
        // Null when asking for more than available; num equal to the length gives a full shuffle.
        if (num > list.size()) {
            return null;
        }
        Integer[] result = new Integer[num];
        for (int i = 0; i < num; i++) {

            int index = rand.nextInt(list.size());
            result[i] = list.get(index);
            // Removing each pick guarantees no element is chosen twice.
            list.remove(index);

        }
        return result;
    }

    /**
     * 生成一个圆角的图片背景，通用矩形，根据传入color来设置颜色，包括边框
     * @param radius 圆角半径
     * @param color 背景及边框的颜色
     * @param fillFlag false:纯边框，true :填充单色
     * @param strokeWidth 默认边框宽度
     * @return
     */
    public static GradientDrawable getRoundRectDrawable(int radius ,int color,boolean fillFlag,int strokeWidth) {

        // Eight values give x and y radii for the four corners, all equal.
        float[] outside = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(outside);
        // Fill mode paints the colour with no stroke; outline mode leaves a transparent fill (0)
        // and strokes the edge in the colour.
        gradientDrawable.setColor(fillFlag?color:0);
        gradientDrawable.setStroke((fillFlag?0:strokeWidth), color);

        return gradientDrawable;
    }

    public static <T> List<T> randomList(List<T> list, int num) {
        if (list == null || list.size() <= 1) {
            // Returns the same list instance untouched when it has zero or one item.
            return list;
        }
        if (num > list.size()) {
            num = list.size();
        }
        //生成互不相同的随机整数
        Set<Integer> set = new HashSet<>();
        List<T> rets =  new ArrayList<>();
        // Draws indices until num distinct ones are found; results follow draw order, equal
        // elements at different indices may both appear, and num of zero or less gives an empty
        // list.
        while(set.size() < num){
            int index = (int)(Math.random()*list.size());
            if(! set.contains(index)){
                set.add(index);
                rets.add(list.get(index));
            }
        }
        return rets;
    }

    public static int dip2px(Context context, float dipValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to nearest, e.g. 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    public static String AssetJSONFile (String filename, Context context) throws IOException {

        AssetManager manager = context.getAssets();
        InputStream file = manager.open(filename);
        // The buffer is sized by available() and filled by one read call; the bytes decode with
        // the platform default charset.
        byte[] formArray = new byte[file.available()];
        file.read(formArray);
        file.close();

        return new String(formArray);
    }

    public static boolean isNotEmpty(final String s){
        return !(s == null || s.length() == 0);
    }
}
