/*
 * Lets the user redeem a course or membership code, and shows the products they already own. On
 * create, the screen stores the need_product extra, wires the back and check buttons, and loads
 * the locally stored product keys into a two-column grid. Checking a code calls joinClass. A
 * choose_product reply opens an overlay list, and picking a product there repeats joinClass with
 * that product key. A successful reply saves the trial or product through DuduConfig, then either
 * reloads the grid or closes the screen. Every request shares the progressDialog field and
 * replaces it when it starts.
 */
package com.calrovia.reading;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.ProductsListAdapter;
import com.calrovia.reading.model.server.DuduChooseProductData;
import com.calrovia.reading.model.server.DuduChooseProductEntry;
import com.calrovia.reading.model.server.DuduChooseProductResponse;
import com.calrovia.reading.model.server.DuduChooseProductSection;
import com.calrovia.reading.model.server.DuduConfigEntry;
import com.calrovia.reading.model.server.DuduConfigProduct;
import com.calrovia.reading.model.server.DuduConfigResponse;
import com.calrovia.reading.model.server.DuduProductList;
import com.calrovia.reading.model.server.DuduProductListEntry;
import com.calrovia.reading.model.server.DuduProductObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Response;

public class JoinClassActivity extends AppCompatActivity {

    EditText codeText;
    /**
     * Holds the dialog of the latest request, which each success or failure path dismisses.
     * Starting a new request overwrites the reference to any dialog still open.
     */
    ProgressDialog progressDialog;

    /**
     * Overlay that holds the product choice list. It is hidden at start and hidden again when the
     * user taps it.
     */
    View flowLayout;
    private RecyclerView mRecyclerView;
    /**
     * Starts empty so it is not null before the first load; showProducts replaces it with the
     * server list.
     */
    private List<DuduProductListEntry> productList = new ArrayList<>();
    String needProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two calls stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.join_class);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }

        needProduct = getIntent().getStringExtra("need_product");

        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener((view) -> {
            finish();
        });

        codeText = findViewById(R.id.code_text);
        Button checkButton = findViewById(R.id.check_code_btn);
        flowLayout = findViewById(R.id.flow_layout);
        flowLayout.setVisibility(View.INVISIBLE);
        flowLayout.setOnClickListener((v) -> {
            flowLayout.setVisibility(View.INVISIBLE);
        });

        checkButton.setOnClickListener((v) -> {
            String code = codeText.getText().toString();
            // Only the length is checked locally. A five-character code such as ABC12 stops here
            // with a toast and sends no request; anything of six or more characters goes to the
            // server.
            if (code.length() < 6) {
                Toast.makeText(this, "兑换码错误", Toast.LENGTH_SHORT).show();
                return;
            }
            progressDialog = ProgressDialog.show(this, "", "核验中...");
            ServerDataDaoImpl dao = new ServerDataDaoImpl();
            // The product argument is null on this first attempt; chooseProductCode later sends
            // the code again with a chosen product key.
            dao.joinClass(code, null, this, new HttpClient.MyCallback() {
                @Override
                public void success(Response res) throws IOException {
                    // Posting to the main looper runs the UI work on the main thread, whichever
                    // thread calls success.
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The body is read into a string once because it may be parsed twice: first as
                    // the general reply, then, for choose_product, as the product choice reply.
                    String jsonResponse = res.body().string();
                    DuduConfigResponse codeResult = JSON.parseObject(jsonResponse, DuduConfigResponse.class);
                    // The server asks the user to pick a product for this code
                    if (codeResult.getMsg().equalsIgnoreCase("choose_product")) {
                        DuduChooseProductResponse response= JSON.parseObject(jsonResponse, DuduChooseProductResponse.class);
                        DuduChooseProductData data = response.getData().getChooseProduct();
                        handler.post(() -> {
                           showChooseProducts(data);
                        });
                    }
                    else {
                        // A reply with data counts as redeemed. A reply without data counts as
                        // rejected, and its message becomes the error dialog title.
                        if (codeResult.getData() != null) {
                            handler.post(() -> {
                                codeDone(codeResult);
                            });
                        } else {
                            handler.post(() -> {
                                codeFail(codeResult);
                            });
                        }
                    }
                }

                @Override
                public void failed(IOException e) {
                    progressDialog.dismiss();
                    Log.d("test", e.getMessage());
                }
            });

        });

        TextView titleView = findViewById(R.id.textViewFree);
        titleView.setText("输入你的课程兑换码，或者会员序号，字母开头的12位的编码");

        loadProducts();
    }

    /**
     * Asks the server for details of the locally stored products and fills the grid. With no
     * stored products it returns before showing a dialog or making a request.
     */
    private void loadProducts() {
        Set<String> products = DuduConfig.myProducts(this);
        if (products == null || products.size() == 0) {
            return;
        }
        // Joins the keys with commas: for keys a and b the loop builds "a,b," and the substring
        // below leaves "a,b".
        StringBuilder listBuilder = new StringBuilder();
        for (String s : products) {
            listBuilder.append(s);
            listBuilder.append(",");
        }
        String listText = listBuilder.toString();
        // Drop the trailing comma
        listText = listText.substring(0, listText.length()-1);
        progressDialog = ProgressDialog.show(this, "", "加载中...");
        ServerDataDaoImpl dao = new ServerDataDaoImpl();
        dao.myProducts(listText, this, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                Handler handler = new Handler(Looper.getMainLooper());
                String jsonResponse = res.body().string();
                DuduProductList resultObject = JSON.parseObject(jsonResponse, DuduProductList.class);
                DuduProductObject data = resultObject.getData();
                // When data is null nothing is shown and only the loading dialog is closed.
                if (data != null) {
                    handler.post(() -> {
                        showProducts(data);
                    });
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void failed(IOException e) {
                progressDialog.dismiss();
                Log.d("test", e.getMessage());
            }
        });
    }

    /**
     * Runs on the main thread after loadProducts. It closes the loading dialog and sets a new
     * adapter over the server list, so each reload rebuilds the grid rather than updating it.
     */
    private void showProducts(DuduProductObject data) {
        progressDialog.dismiss();

        mRecyclerView = findViewById(R.id.recycler_view);
        productList = data.getList();

        // Two columns, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        ProductsListAdapter adapter = new ProductsListAdapter(productList);
        mRecyclerView.setAdapter(adapter);

    }

    /**
     * Fills the overlay with one row per entry across all sections, in server order. Entries whose
     * product key is already stored are marked as owned.
     */
    final void showChooseProducts(DuduChooseProductData data) {
        progressDialog.dismiss();

        flowLayout.setVisibility(View.VISIBLE);

        LayoutInflater inflater = getLayoutInflater();
        // The rows of an earlier showing are cleared first, so each product is listed once.
        LinearLayout layout = findViewById(R.id.listView);
        layout.removeAllViews();

        TextView titleView = findViewById(R.id.chooseTitleView);
        titleView.setText(data.getTitle());

        List<DuduChooseProductSection> sections = data.getList();
        // Read once here rather than per row. It may be null, as loadProducts also allows, and the
        // check below then treats every entry as not owned.
        Set<String> myProducts = DuduConfig.myProducts(this);

        for (DuduChooseProductSection section : sections) {
            List<DuduChooseProductEntry> entries = section.getList();
            for (DuduChooseProductEntry productEntry : entries) {
                View row = inflater.inflate(R.layout.choose_product_item, null);
                TextView bookName = row.findViewById(R.id.book_name);
                TextView productState = row.findViewById(R.id.productState);

                // An owned row gets an empty click listener, so tapping it does nothing; other
                // rows open the confirmation dialog.
                if (myProducts != null && myProducts.contains(productEntry.getProduct())) {
                    productState.setText("已拥有");
                    productState.setTextColor(Color.LTGRAY);
                    row.setOnClickListener((v) -> {
                    });
                } else {
                    productState.setText("选择");
                    productState.setTextColor(Color.GRAY);
                    row.setOnClickListener((v) -> {
                        chooseProduct(productEntry);
                    });
                }
                bookName.setText(productEntry.getTitle());
                layout.addView(row);
            }
        }
    }

    /**
     * Asks the user to confirm the picked product. Because the dialog is not cancelable, only its
     * buttons close it, and only the negative button goes on to redeem.
     */
    private void chooseProduct(DuduChooseProductEntry productEntry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择 " + productEntry.getTitle());
        builder.setCancelable(false);
        builder.setNegativeButton("是的",
                (dialog, which) -> {
                    chooseProductCode(productEntry);
                });
        builder.setPositiveButton("取消",
                (dialog, which) -> {
                });
        builder.show();
    }

    private void chooseProductCode(DuduChooseProductEntry productEntry) {
        // Re-reads the code from the text field instead of reusing the one first checked, so any
        // edit made while the overlay is open is sent with the product key.
        String code = codeText.getText().toString();
        progressDialog = ProgressDialog.show(this, "", "核验中...");
        ServerDataDaoImpl dao = new ServerDataDaoImpl();
        dao.joinClass(code, productEntry.getProduct(), this, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                Handler handler = new Handler(Looper.getMainLooper());
                String jsonResponse = res.body().string();
                // Unlike the first request, a choose_product message is not handled specially
                // here; every reply goes to the data check.
                DuduConfigResponse codeResult = JSON.parseObject(jsonResponse, DuduConfigResponse.class);
                if (codeResult.getData() != null) {
                    handler.post(() -> {
                        codeDone(codeResult);
                    });
                }
                else {
                    handler.post(() -> {
                        codeFail(codeResult);
                    });
                }
            }

            @Override
            public void failed(IOException e) {
                progressDialog.dismiss();
                Log.d("test", e.getMessage());
            }
        });
    }

    /**
     * Closes the progress dialog and shows the server message as the title of a non-cancelable
     * dialog, which only its single button closes.
     */
    final void codeFail(DuduConfigResponse codeResult) {
        Log.d("test", codeResult.toString());
        progressDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(codeResult.getMsg());
        builder.setCancelable(false);
        builder.setNegativeButton("好的",
                (dialog, which) -> {
                });
        builder.show();
    }

    /**
     * Stores what the redeemed code granted, then reports it. A trial grant is saved as two
     * integers; otherwise the product key and expiry are saved. If config or product is missing,
     * the method returns after closing the progress dialog and shows no dialog.
     */
    final void codeDone(DuduConfigResponse codeResult) {
        Log.d("test", codeResult.toString());
        progressDialog.dismiss();

        // Repeats the caller's null check, so the method handles any reply it is given.
        if (codeResult.getData() == null) {
            return;
        }
        DuduConfigEntry config = codeResult.getData().getConfig();
        if (config == null) {
            return;
        }

        Integer tryPro = config.getTryPro();
        Integer tryProExpire = config.getTryProExpire();
        // Both trial values must be present; with only one, control falls to the product branch.
        if (tryPro != null && tryProExpire != null) {
            DuduConfig.putInteger(this, "tryPro", tryPro);
            DuduConfig.putInteger(this, "tryProExpire", tryProExpire);
        }
        else {
            DuduConfigProduct product = config.getProduct();
            if (product == null) {
                return;
            }
            DuduConfig.saveProduct(this, product.getKey(), product.getExpire());
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("兑换成功");
        builder.setMessage(codeResult.getMsg());
        builder.setCancelable(false);
        builder.setNegativeButton("好的",
                (dialog, which) -> {
                    // A non-null next keeps the screen open and reloads the owned products grid;
                    // otherwise the screen closes.
                    if (codeResult.getData().getNext() != null) {
                        loadProducts();
                    }
                    else {
                        finish();
                    }
                });
        builder.show();
    }
}
