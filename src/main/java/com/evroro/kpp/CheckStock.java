/*
 * Fetches the product list as a JSON array when the screen is created and shows it in a vertical
 * list. onCreate prepares the RecyclerView and then calls loadStock, whose request runs
 * asynchronously. The adapter is only installed when the reply arrives, so the list stays empty
 * until then. A failed request leaves the list empty and shows a toast chosen by the HTTP status.
 */
package com.evroro.kpp;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evroro.kpp.Utility.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the office's products with their category and Kilkenny stock through StockAdaptor.
 */
public class CheckStock extends AppCompatActivity {
    RecyclerView mRVStock;
    StockAdaptor mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkstock);
        mRVStock = findViewById(R.id.stockList);
        // Without a layout manager the RecyclerView shows no rows, so it is set before loadStock
        // can attach an adapter.
        mRVStock.setLayoutManager(new LinearLayoutManager(this));
        loadStock();
    }

    /**
     * Each row of the reply is one product: name, category and DFKKSTK1 (its Kilkenny stock).
     */
    public void loadStock() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Constant.URL_listproducts, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray products) {
                // Built fresh for each reply and handed to a new StockAdaptor, so calling
                // loadStock again replaces the rows rather than adding to them.
                List<StockData> data = new ArrayList<StockData>();
                try {
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject object = products.getJSONObject(i);
                        StockData stockData = new StockData();
                        // getString throws when a key is missing, which ends the loop at that
                        // product.
                        stockData.productName = object.getString("name");
                        stockData.categoryName = object.getString("category");
                        stockData.DFKKSTK1 = object.getString("DFKKSTK1");
                        data.add(stockData);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]! error " + e, Toast.LENGTH_LONG).show();
                }
                mAdapter = new StockAdaptor(CheckStock.this, data);
                mRVStock.setAdapter(mAdapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Only 404 and 500 get their own messages; every other failing status gets the
                // connection hint.
                if (statusCode == 404) {
                    Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
