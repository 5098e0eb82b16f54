/*
 * Describes a catalog product that can be passed between Android components as a Parcelable.
 * writeToParcel writes fifteen fields and the Parcel constructor reads them back in the same
 * order. Each constructor first fills every field with a default, -1 or -1.0 for numbers and ""
 * for text, then overwrites only the fields it receives.
 */
package com.cymezo.DuoLaiMeiFa.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {
    private int id;
    private String name;
    private String brand;
    private String category;
    private String thumbnail;
    private String image;
    private String url;
    private int quantity;
    private double price;
    private double oldPrice;
    private int rank;
    private double width;
    private double height;
    private String color;
    private String size;
    /**
     * Parcelable needs this public static CREATOR, which the platform uses to rebuild Product
     * objects from a Parcel.
     */
    public static final Creator<Product> CREATOR = new ProductCreator();

    /**
     * Builds a size and rank entry. Only id, rank, color, width and height are set, so name,
     * brand, category, thumbnail, image, url and size stay "" and quantity, price and oldPrice
     * stay -1.
     */
    public Product(int id, int rank, String color, double width, double height) {
        this.id = -1;
        this.name = "";
        this.brand = "";
        this.category = "";
        this.thumbnail = "";
        this.image = "";
        this.url = "";
        this.quantity = -1;
        this.price = -1.0;
        this.oldPrice = -1.0;
        this.rank = -1;
        this.width = -1.0;
        this.height = -1.0;
        this.color = "";
        this.size = "";
        this.id = id;
        this.rank = rank;
        this.color = color;
        this.width = width;
        this.height = height;
    }

    /**
     * Argument order runs thumbnail, quantity, image, which differs from field order. Here rank,
     * width and height stay -1 and color and size stay "", so getRank() returns -1 for a product
     * built this way.
     */
    public Product(int id, String name, String brand, String category, String thumbnail, int quantity, String image, String url, double price, double oldPrice) {
        this.id = -1;
        this.name = "";
        this.brand = "";
        this.category = "";
        this.thumbnail = "";
        this.image = "";
        this.url = "";
        this.quantity = -1;
        this.price = -1.0;
        this.oldPrice = -1.0;
        this.rank = -1;
        this.width = -1.0;
        this.height = -1.0;
        this.color = "";
        this.size = "";
        this.id = id;
        this.name = name;
        this.brand = brand;
        this.category = category;
        this.quantity = quantity;
        this.image = image;
        this.thumbnail = thumbnail;
        this.url = url;
        this.oldPrice = oldPrice;
        this.price = price;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, name, brand, category,
     * quantity, image, thumbnail, url, oldPrice, price, rank, color, width, height, size. Changing
     * the order on one side only shifts every later read and garbles the object.
     */
    public Product(Parcel in) {
        this.id = -1;
        this.name = "";
        this.brand = "";
        this.category = "";
        this.thumbnail = "";
        this.image = "";
        this.url = "";
        this.quantity = -1;
        this.price = -1.0;
        this.oldPrice = -1.0;
        this.rank = -1;
        this.width = -1.0;
        this.height = -1.0;
        this.color = "";
        this.size = "";
        // Every default above is overwritten here, and a string written as null reads back as
        // null, not as "".
        this.id = in.readInt();
        this.name = in.readString();
        this.brand = in.readString();
        this.category = in.readString();
        this.quantity = in.readInt();
        this.image = in.readString();
        this.thumbnail = in.readString();
        this.url = in.readString();
        this.oldPrice = in.readDouble();
        this.price = in.readDouble();
        this.rank = in.readInt();
        this.color = in.readString();
        this.width = in.readDouble();
        this.height = in.readDouble();
        this.size = in.readString();
    }

    @Override
	public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return this.brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getPrice() {
        return this.price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOldPrice() {
        return this.oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public double getWidth() {
        return this.width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return this.height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
	public void writeToParcel(Parcel out, int flag) {
        // Writes image before thumbnail and oldPrice before price; keep this order in step with
        // the Parcel constructor.
        out.writeInt(this.id);
        out.writeString(this.name);
        out.writeString(this.brand);
        out.writeString(this.category);
        out.writeInt(this.quantity);
        out.writeString(this.image);
        out.writeString(this.thumbnail);
        out.writeString(this.url);
        out.writeDouble(this.oldPrice);
        out.writeDouble(this.price);
        out.writeInt(this.rank);
        out.writeString(this.color);
        out.writeDouble(this.width);
        out.writeDouble(this.height);
        out.writeString(this.size);
    }
}
