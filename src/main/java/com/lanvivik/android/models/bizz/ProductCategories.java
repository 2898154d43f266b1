/*
 * Wrapper whose product_categories key holds the list of ProductCategory entries.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//产品目录
public class ProductCategories {
    @SerializedName("product_categories")
    public List<ProductCategory> productCategories;
}
