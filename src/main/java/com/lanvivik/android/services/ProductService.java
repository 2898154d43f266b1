/*
 * Declares product endpoints: promotions, categories and currencies are argument-free GETs, search
 * POSTs Keywords, and id-addressed calls fetch a product or its related products or post a Link to
 * its links.
 */
package com.lanvivik.android.services;

import com.lanvivik.android.models.bizz.Keywords;
import com.lanvivik.android.models.bizz.Link;
import com.lanvivik.android.models.bizz.Links;
import com.lanvivik.android.models.bizz.Product;
import com.lanvivik.android.models.bizz.ProductCategories;
import com.lanvivik.android.models.bizz.ProductCurrencies;
import com.lanvivik.android.models.bizz.Products;
import com.lanvivik.android.models.bizz.Promotions;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 产品模块
 */
public interface ProductService {
    @GET("products/promotions")
    Call<Promotions> productsPromotions();

    @GET("products/categories")
    Call<ProductCategories> productsCategories();

    @GET("products/currencies")
    Call<ProductCurrencies> productsCurrencies();

    /**
     * Unlike article and question search, this search takes no page or per_page parameters.
     */
    @POST("products/search")
    Call<Products> productsSearch(@Body Keywords params);

    @GET("products/{id}")
    Call<Product> productsInfo(@Path("id") int id);

    @GET("products/{id}/related")
    Call<Products> productsRelated(@Path("id") int id);

    /**
     * Posts one Link body but parses the reply as the plural Links type.
     */
    @POST("products/{id}/links")
    Call<Links> productsLinks(@Path("id") int id, @Body Link param);
}
