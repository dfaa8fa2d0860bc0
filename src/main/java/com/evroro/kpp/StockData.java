/*
 * Carries one stock record as public strings: a product's name, image path and category plus a set
 * of DFKKSTK-prefixed values, with no behaviour of its own.
 */
package com.evroro.kpp;

/**
 * Plain holder. StockAdaptor reads only productName, categoryName and DFKKSTK1.
 */
public class StockData {
    public String productName;
    public String productImage;
    public String categoryName;

    public String DFKKSTK1;
    public String DFKKSTK1C;
    public String DFKKSTK2;
    public String DFKKSTK2C;
    public String DFKKSTK3;
    public String DFKKSTK3C;
    public String DFKKSTK1A;
    public String DFKKSTK2A;
    public String DFKKSTK3A;

    public String DFKKSTK1B;

    public String DFKKSTK2B;

    public String DFKKSTK3B;



}
