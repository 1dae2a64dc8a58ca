package com.calrovia.reading.dao;

import android.content.Context;

import java.io.File;

public interface ServerDataDao {
    void index(Context context, HttpClient.MyCallback callback);

    void getUrl(Context context, String uri, HttpClient.MyCallback callback);

    void post(Context context, String url, HttpClient.MyCallback callback);

    void quickCheckGroup(int limitCount, Context context, HttpClient.MyCallback callback);

    void gpc(Integer book_id, Context context, HttpClient.MyCallback callback);

    void useCode(String code, Context context, HttpClient.MyCallback callback);

    void joinClass(String code, String openid, Context context, HttpClient.MyCallback callback);

    void setting(Context context, String version, HttpClient.MyCallback callback);

    void getProduct(String product, String token, Context context, HttpClient.MyCallback callback);

    void wxPay(Context context, String product, String isDouble, HttpClient.MyCallback callback);

    void wxOrder(Context context, String orderIdDb, HttpClient.MyCallback callback);

    void upload(Context context, String md5, File file, HttpClient.MyCallback callback);

    void translate(Integer words_id, Context context, HttpClient.MyCallback callback);

    void wordsTranslate(Integer sentence_id, Context context, HttpClient.MyCallback callback);

    void ket_entry(Context context, Integer book_id, HttpClient.MyCallback callback);

    void books(Context context, HttpClient.MyCallback callback);

    void book(Context context, Integer book_id, HttpClient.MyCallback callback);

    void question(Context context, Integer exercise_id, HttpClient.MyCallback callback);

    void ket_word_data(Context context, Integer exercise_id, HttpClient.MyCallback callback);

    void ket_card(Context context, Integer ket_entry_id, HttpClient.MyCallback callback);

    void myProducts(String openid, Context context, HttpClient.MyCallback callback);

    void products(Context context, HttpClient.MyCallback callback);

    void qrPay(Context context, String product_code, String form, HttpClient.MyCallback callback);

    void uploadSound(Context context, File file, HttpClient.MyCallback callback);

    void do_pratice(Context context, Integer questionId, HttpClient.MyCallback callback);

    void huaweiBuy(Context context,String purchaseToken,String signature, Boolean buySandBox, HttpClient.MyCallback callback);
}
