/*
 * Builds the app's HTTP requests to a fixed API host and a separate payment host, and passes each
 * caller's MyCallback through to HttpClient to receive the response. Each method that sends a
 * request, except getUrl, starts from para(), which puts the device-info string under "appCookie".
 * The method then adds its own form fields or appends an id to the path. Requests go out through
 * the HttpClient returned by getInstance(context), as a POST, a multipart upload or a GET, and
 * this class keeps no state between calls.
 */
package com.calrovia.reading.dao.implement;

import android.content.Context;

import com.calrovia.reading.common.DeviceInfo;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.ServerDataDao;

import java.io.File;
import java.util.HashMap;

public class ServerDataDaoImpl implements ServerDataDao {

    /**
     * The relative paths below are appended directly to this base, so its trailing slash is what
     * separates host path and endpoint, e.g. baseServerUrl + urlSetting gives
     * ".../api/app/setting".
     */
    private final String baseServerUrl = "https://books.example/api/";

    /**
     * Paths ending in '/' expect an id appended by the caller method, e.g. urlGpc + 7 becomes
     * "huiben/gpc/ver/1/id/7"; the others are complete endpoints.
     */
    private final String       urlSetting     = "app/setting";
    private final String       urlIndex = "calrovia/hnm_index";
    private final String       urlCode = "app/code/sn/";
    private final String       urlProduct = "code/get_product";
    private final String       urlMyProducts = "code/my_products";
    private final String       urlQuickCheckGroup = "reading/qcg/qcg_id/";
    private final String       urlClass = "code/join_class";
    private final String       urlUpload = "app/upload";
    private final String       urlTranslate = "app/translate/hnm_id/";
    private final String       urlWordsTranslate = "app/words_translate/huiben_id/";
    private final String       urlGpc = "huiben/gpc/ver/1/id/";
    private final String       urlQuestion = "app/question/id/";

    /**
     * The first three endpoints take their id as a form field, while urlKetWordData takes the word
     * id in the path.
     */
    private final String       urlDoPractice = "ket/do_pratice";
    private final String       urlKetEntry = "ket/entry";
    private final String       urlKetCard = "ket/card";
    private final String       urlKetWordData = "ket/words_translate/word_id/";

    /**
     * Both paths below are relative to baseServerUrl, unlike the payment calls, which use absolute
     * URLs.
     */
    private final String       huaweiPurchase = "hanzi/huawei_purchase";

    private final String       wxProducts = "order/wx_products";

    public String request(String url) {
        return null;
    }

    @Override
    public void setting(Context context, String page, HttpClient.MyCallback callback) {
        // The page name travels in the query string; the device info still goes in the POST body
        // from para().
        String url = urlSetting + "?page=" + page;
        HttpClient.getInstance(context).post(baseServerUrl + url, para(context), callback);
    }

    @Override
    public void wxPay(Context context, String app, String product, HttpClient.MyCallback callback) {
        // The payment calls post to a different host than baseServerUrl, with app and product
        // added to the usual appCookie field.
        HashMap<String, String> para = para(context);
        para.put("app", app);
        para.put("product", product);
        HttpClient.getInstance(context).post("https://pay.example/app/wxpay/", para, callback);
    }

    @Override
    public void qrPay(Context context, String app, String product, HttpClient.MyCallback callback) {
        HashMap<String, String> para = para(context);
        para.put("app", app);
        para.put("product", product);
        HttpClient.getInstance(context).post("https://pay.example/app/qr_pay/", para, callback);
    }

    @Override
    public void wxOrder(Context context, String outTradeNo, HttpClient.MyCallback callback) {
        // The trade number becomes the last path segment, so the order is identified by URL rather
        // than by a form field.
        String url = "https://pay.example/app/order/" + outTradeNo;
        HashMap<String, String> para = para(context);
        HttpClient.getInstance(context).post(url, para, callback);
    }

    @Override
    public void products(Context context, HttpClient.MyCallback callback) {
        HttpClient.getInstance(context).post(baseServerUrl + wxProducts, para(context), callback);
    }

    @Override
    public void book(Context context, Integer bookId, HttpClient.MyCallback callback) {
    }

    @Override
    public void books(Context context, HttpClient.MyCallback callback) {
    }

    @Override
    public void index(Context context, HttpClient.MyCallback callback) {
        HttpClient.getInstance(context).post(baseServerUrl + urlIndex, para(context), callback);
    }

    @Override
    public void useCode(String code, Context context, HttpClient.MyCallback callback) {
        String url = urlCode + code;
        HashMap<String, String> parameter = para(context);
        // Several code and class endpoints send a fixed "app" value of "1" alongside their own
        // fields.
        parameter.put("app", "1");
        HttpClient.getInstance(context).post(baseServerUrl + url, parameter, callback);
    }

    @Override
    public void getProduct(String code, String product, Context context, HttpClient.MyCallback myCallback) {
        HashMap<String, String> parameter = para(context);
        parameter.put("app", "1");
        // The code argument is sent under the field name "account", not "code".
        parameter.put("account", code);
        parameter.put("need_product", product);
        HttpClient.getInstance(context).post(baseServerUrl + urlProduct, parameter, myCallback);
    }

    @Override
    public void myProducts(String products, Context context, HttpClient.MyCallback myCallback) {
        HashMap<String, String> parameter = para(context);
        parameter.put("app", "1");
        parameter.put("products", products);
        HttpClient.getInstance(context).post(baseServerUrl + urlMyProducts, parameter, myCallback);
    }

    @Override
    public void quickCheckGroup(int qcgId, Context context, HttpClient.MyCallback myCallback) {
        String url = urlQuickCheckGroup + qcgId;
        HashMap<String, String> parameter = para(context);
        parameter.put("app", "1");
        HttpClient.getInstance(context).post(baseServerUrl + url, parameter, myCallback);
    }

    @Override
    public void joinClass(String code, String product, Context context, HttpClient.MyCallback myCallback) {
        HashMap<String, String> parameter = para(context);
        parameter.put("app", "1");
        parameter.put("account", code);
        // Only this method leaves a field out when its value is null; the other methods put their
        // values in unconditionally.
        if (product != null) {
            parameter.put("product", product);
        }
        HttpClient.getInstance(context).post(baseServerUrl + urlClass, parameter, myCallback);
    }

    @Override
    public void gpc(Integer gpcId, Context context, HttpClient.MyCallback myCallback) {
        // Integer ids are concatenated into the path, so a null id becomes the literal text "null"
        // in the URL.
        String url = urlGpc + gpcId;
        HttpClient.getInstance(context).post(baseServerUrl + url, para(context), myCallback);
    }

    @Override
    public void translate(Integer hnmId, Context context, HttpClient.MyCallback myCallback) {
        String url = urlTranslate + hnmId;
        HttpClient.getInstance(context).post(baseServerUrl + url, para(context), myCallback);
    }

    @Override
    public void wordsTranslate(Integer huibenId, Context context, HttpClient.MyCallback myCallback) {
        String url = urlWordsTranslate + huibenId;
        HttpClient.getInstance(context).post(baseServerUrl + url, para(context), myCallback);
    }

    @Override
    public void uploadSound(Context context, File file, HttpClient.MyCallback myCallback) {
        // Sends the file as a multipart upload to the fixed upload endpoint, with appCookie as the
        // accompanying fields.
        HttpClient.getInstance(context).upload(baseServerUrl + urlUpload, para(context), file, myCallback);
    }

    /**
     * Posts to an absolute URL supplied by the caller; baseServerUrl is not prepended, but
     * appCookie is still sent.
     */
    @Override
    public void post(Context context, String url, HttpClient.MyCallback myCallback) {
        HttpClient.getInstance(context).post(url, para(context), myCallback);
    }

    @Override
    public void upload(Context context, String url, File file, HttpClient.MyCallback myCallback) {
        HttpClient.getInstance(context).upload(url, para(context), file, myCallback);
    }

    @Override
    public void getUrl(Context context, String url, HttpClient.MyCallback myCallback) {
        // Plain GET with no parameters, so this is the one request without the appCookie field.
        HttpClient.getInstance(context).get(url, myCallback);
    }

    @Override
    public void do_pratice(Context context, Integer sqid, HttpClient.MyCallback myCallback) {
        HashMap<String, String> parameter = para(context);
        // String.valueOf on a null Integer yields "null", which is then sent as the sqid value.
        parameter.put("sqid", String.valueOf(sqid));
        HttpClient.getInstance(context).post(baseServerUrl + urlDoPractice, parameter, myCallback);
    }

    @Override
    public void ket_entry(Context context, Integer usqid, HttpClient.MyCallback myCallback) {
        HashMap<String, String> parameter = para(context);
        parameter.put("usqid", String.valueOf(usqid));
        HttpClient.getInstance(context).post(baseServerUrl + urlKetEntry, parameter, myCallback);
    }

    @Override
    public void ket_card(Context context, Integer usqid, HttpClient.MyCallback myCallback) {
        HashMap<String, String> parameter = para(context);
        parameter.put("usqid", String.valueOf(usqid));
        HttpClient.getInstance(context).post(baseServerUrl + urlKetCard, parameter, myCallback);
    }

    @Override
    public void ket_word_data(Context context, Integer wordId, HttpClient.MyCallback myCallback) {
        String url = urlKetWordData + wordId;
        HashMap<String, String> parameter = para(context);
        HttpClient.getInstance(context).post(baseServerUrl + url, parameter, myCallback);
    }


    @Override
    public void question(Context context, Integer questionId, HttpClient.MyCallback myCallback) {
        String url = urlQuestion + questionId;
        HttpClient.getInstance(context).post(baseServerUrl + url, para(context), myCallback);
    }


    @Override
    public void huaweiBuy(Context context, String inAppPurchaseData, String InAppSignature, Boolean newPurchase, HttpClient.MyCallback callback) {
        String url = huaweiPurchase;
        HashMap<String, String> parameter = para(context);
        parameter.put("inAppPurchaseData", inAppPurchaseData);
        parameter.put("InAppSignature", InAppSignature);
        // Concatenating with "" turns the Boolean into "true", "false" or "null".
        parameter.put("newPurchase", newPurchase + "");
        HttpClient.getInstance(context).post(baseServerUrl + url, parameter, callback);
    }

    /**
     * A new map is built on every call, so fields one method adds never carry into another
     * request.
     */
    private HashMap<String, String> para(Context context) {
        String deviceInfo = DeviceInfo.info(context);
        HashMap<String, String> map = new HashMap<>();
        map.put("appCookie", deviceInfo);
        return map;
    }
}
