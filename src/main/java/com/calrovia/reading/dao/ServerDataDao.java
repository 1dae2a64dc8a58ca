/*
 * Declares the server calls the app makes, such as book, question and word data, products, codes
 * and classes, payments, translations and file uploads. Every method takes a Context, returns void
 * and reports its result through an HttpClient.MyCallback rather than a return value.
 */
package com.calrovia.reading.dao;

import android.content.Context;

import java.io.File;

public interface ServerDataDao {
    void index(Context context, HttpClient.MyCallback callback);

    void getUrl(Context context, String uri, HttpClient.MyCallback callback);

    /**
     * Takes only a URL, with no separate body argument.
     */
    void post(Context context, String url, HttpClient.MyCallback callback);

    void quickCheckGroup(int qcgId, Context context, HttpClient.MyCallback callback);

    void gpc(Integer gpcId, Context context, HttpClient.MyCallback callback);

    void useCode(String code, Context context, HttpClient.MyCallback callback);

    /**
     * Takes a product as well as the code, whereas useCode takes the code alone.
     */
    void joinClass(String code, String product, Context context, HttpClient.MyCallback callback);

    void setting(Context context, String page, HttpClient.MyCallback callback);

    void getProduct(String code, String product, Context context, HttpClient.MyCallback callback);

    void wxPay(Context context, String app, String product, HttpClient.MyCallback callback);

    void wxOrder(Context context, String outTradeNo, HttpClient.MyCallback callback);

    /**
     * Takes an explicit target URL for the file, whereas uploadSound takes only the file.
     */
    void upload(Context context, String url, File file, HttpClient.MyCallback callback);

    void translate(Integer hnmId, Context context, HttpClient.MyCallback callback);

    void wordsTranslate(Integer huibenId, Context context, HttpClient.MyCallback callback);

    void ket_entry(Context context, Integer usqid, HttpClient.MyCallback callback);

    void books(Context context, HttpClient.MyCallback callback);

    void book(Context context, Integer bookId, HttpClient.MyCallback callback);

    void question(Context context, Integer questionId, HttpClient.MyCallback callback);

    void ket_word_data(Context context, Integer wordId, HttpClient.MyCallback callback);

    void ket_card(Context context, Integer usqid, HttpClient.MyCallback callback);

    void myProducts(String products, Context context, HttpClient.MyCallback callback);

    void products(Context context, HttpClient.MyCallback callback);

    void qrPay(Context context, String app, String product, HttpClient.MyCallback callback);

    void uploadSound(Context context, File file, HttpClient.MyCallback callback);

    void do_pratice(Context context, Integer questionId, HttpClient.MyCallback callback);

    /**
     * Sends the purchase token and its signature, with a Boolean that selects the sandbox.
     */
    void huaweiBuy(Context context,String purchaseToken,String signature, Boolean buySandBox, HttpClient.MyCallback callback);
}
