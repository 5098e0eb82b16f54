/*
 * Parcelable.Creator for Product: createFromParcel passes the parcel to Product's Parcel
 * constructor, and newArray returns an array of the requested size whose slots are all null.
 */
package com.cymezo.DuoLaiMeiFa.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds Products from a Parcel for Product.CREATOR.
 */
class ProductCreator implements Parcelable.Creator<Product> {

    @Override
    public Product createFromParcel(Parcel in) {
        return new Product(in);
    }

    @Override
    public Product[] newArray(int size) {
        return new Product[size];
    }
}
