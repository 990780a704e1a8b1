/*
 * Parses the product list from assets into a map keyed by product index. The map is rebuilt on
 * each construction, and Wrapper.Initialise makes a new one every time it runs. getItem then looks
 * products up by index.
 */
package com.mellevex.east2westsdk;

import android.content.Context;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** The products that can be bought, read from the assets file e2wsdk_products.properties. */
public class ConfigProducts {
    private static final String PRODUCTS_FILE = "e2wsdk_products.properties";
    private final Map<String, Item> mItems = new HashMap<String, Item>();

    public static class Item {
        public String sProductIndex;
        public String sProductPrice;
        public String sProductName;
    }

    // Each line is "index=price,name".
    public ConfigProducts(Context context) {
        Properties products = new Properties();
        // Reads through a UTF-8 reader so that non-Latin product names load as written. A failure
        // is logged and leaves the map empty.
        try (Reader in = new InputStreamReader(context.getAssets().open(PRODUCTS_FILE), "UTF-8")) {
            products.load(in);
        } catch (Exception e) {
            Logger.LOGE("read " + PRODUCTS_FILE + " fail:" + e, true);
        }
        // stringPropertyNames has no fixed order. A repeated index in the file keeps only its last
        // line.
        for (String index : products.stringPropertyNames()) {
            // A limit of 2 keeps commas inside the name. "6,符文包" gives price "6" and that name,
            // "6,a,b" gives the name "a,b", and "6" alone gives an empty name.
            String[] values = products.getProperty(index).split(",", 2);
            Item item = new Item();
            item.sProductIndex = index;
            item.sProductPrice = values[0];
            item.sProductName = values.length > 1 ? values[1] : "";
            mItems.put(index, item);
        }
    }

    /** Null for an unknown index. */
    public Item getItem(String index) {
        return mItems.get(index);
    }
}
