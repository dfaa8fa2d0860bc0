/*
 * Robolectric tests of the stock screen against OfficeStandIn. One test opens the screen through
 * the home screen's stock button and compares every row with the products in OfficeStandIn's
 * state. The other stops OfficeStandIn and expects an error toast and no list. The office is
 * started once for the class, and the failure test restarts it in finally so later tests find it
 * running.
 */
package com.evroro.kpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckStockTest {

    @BeforeClass
    public static void startOffice() {
        OfficeStandIn.start();
    }

    @Test
    public void stockButtonListsEachProductWithCategoryAndKilkennyStock() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.stock).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckStock.class.getName(), started.getComponent().getClassName());
        CheckStock stock = Robolectric.buildActivity(CheckStock.class, started).setup().get();
        RecyclerView list = stock.findViewById(R.id.stockList);
        JsonArray products = OfficeStandIn.state().getAsJsonArray("products");
        Wait.until(() -> list.getAdapter() != null);
        // A RecyclerView creates no child rows until it is measured and laid out; the 10000-pixel
        // height gives every product's row room, so the child count can equal the product count.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        assertEquals(products.size(), list.getChildCount());
        boolean noneInStock = false;
        for (int i = 0; i < products.size(); i++) {
            JsonObject product = products.get(i).getAsJsonObject();
            String kilkenny = product.getAsJsonObject("stock").get("Kilkenny").getAsString();
            View row = list.getChildAt(i);
            assertEquals(product.get("name").getAsString(), text(row, R.id.textFishName));
            assertEquals("Category: " + product.get("category").getAsString(), text(row, R.id.textType));
            assertEquals("Kilkenny Stock: " + kilkenny, text(row, R.id.textPrice));
            // Records whether any product shows "0" stock, so the final assertion proves the data
            // had at least three products, with an out-of-stock one among them.
            noneInStock |= kilkenny.equals("0");
        }
        assertTrue(products.size() >= 3 && noneInStock);
    }

    @Test
    public void officeDownIsToldAndListsNothing() {
        OfficeStandIn.stop();
        try {
            CheckStock stock = Robolectric.buildActivity(CheckStock.class).setup().get();
            Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]",
                    ShadowToast.getTextOfLatestToast());
            // When the request fails, the screen never sets an adapter on the list.
            assertNull(((RecyclerView) stock.findViewById(R.id.stockList)).getAdapter());
        } finally {
            OfficeStandIn.start();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
