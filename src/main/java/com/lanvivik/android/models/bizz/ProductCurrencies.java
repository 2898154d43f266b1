/*
 * Wrapper whose currencies key holds the list of ProductCurrency entries.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//产品货币
public class ProductCurrencies {
    @SerializedName("currencies")
    public List<ProductCurrency> currencies;
}
