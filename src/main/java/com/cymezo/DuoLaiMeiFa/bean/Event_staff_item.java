/*
 * Holds one staff-linked service item as plain fields with getters and setters, and can be passed
 * between Android components as a Parcelable. The two value constructors fill different subsets.
 * One sets the id, staff id, image URL and price range; the other sets the id, descriptive texts,
 * quantity and the two prices. Every field left out keeps its initial -1 or empty string.
 * writeToParcel and the Parcel constructor must keep the same field order, or values will not
 * survive a round trip.
 */
package com.cymezo.DuoLaiMeiFa.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Event_staff_item implements Parcelable{
	private int id = -1 ;
	private String name = "" ;
	private String category = "" ;
	private String periodSpecial = "" ;
	private String subtitle =  "" ;
	private String validity = "" ;
	private String unit = "" ;
	private int quantity  = -1;
	private double price = -1 ;
	private double specialPrice = -1 ;
	private int staffId = -1;
	private double minPrice = -1 ;
	private double maxPrice = -1 ;
	private String imageUrl = "" ;
	private String notes = "" ;
	
	public Event_staff_item( int id  , int staffId ,String imageUrl,double minPrice, double maxPrice){
		this.id = id ;
		this.staffId = staffId ;
		this.imageUrl = imageUrl ;
		this.minPrice = minPrice ;
		this.maxPrice = maxPrice ;
	
	}
	
	/**
	 * Sets none of staffId, imageUrl, minPrice, maxPrice or notes. Its parameter order differs
	 * from field order: quantity comes before validity, and price before specialPrice.
	 */
	public Event_staff_item( int id , String name , String category ,  String periodSpecial,String subtitle ,int quantity ,String validity, String unit , double price,  double specialPrice ){
		this.id = id ;
		this.name = name ;
		this.category = category ;
		this.periodSpecial = periodSpecial ;
		this.quantity = quantity ;
		this.validity = validity ;
		this.subtitle =  subtitle ;
		this.unit = unit ;
		this.specialPrice = specialPrice ;
		this.price = price ;

	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getPeriodSpecial() {
		return periodSpecial;
	}
	public void setPeriodSpecial(String periodSpecial) {
		this.periodSpecial = periodSpecial;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getValidity() {
		return validity;
	}
	public void setValidity(String validity) {
		this.validity = validity;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getSpecialPrice() {
		return specialPrice;
	}
	public void setSpecialPrice(double specialPrice) {
		this.specialPrice = specialPrice;
	}
	
	public int getStaffId() {
		return staffId;
	}

	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}

	public double getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(double minPrice) {
		this.minPrice = minPrice;
	}

	public double getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(double maxPrice) {
		this.maxPrice = maxPrice;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: id, name, category, periodSpecial,
	 * quantity, validity, subtitle, unit, specialPrice, price, staffId, imageUrl, minPrice,
	 * maxPrice, notes. A new field must go at the same place in both methods, or every later value
	 * is read from the wrong slot.
	 */
	public Event_staff_item (Parcel in ) {
			
			id = in.readInt();
			name = in.readString();
			category= in.readString();
			periodSpecial= in.readString();
			quantity = in.readInt() ;  	
			validity = in.readString();
			subtitle= in.readString();
			unit= in.readString();
			specialPrice = in.readDouble() ;  	
			price = in.readDouble();

			staffId = in.readInt();
			imageUrl= in.readString();
			minPrice = in.readDouble();
			maxPrice = in.readDouble();
			
			notes = in.readString() ;  
		}
		
		
		/**
		 * Android finds this public static field by the name CREATOR when rebuilding the object
		 * from a Parcel, so the name must not change.
		 */
		public static final Parcelable.Creator<Event_staff_item> CREATOR
		= new EventStaffItemCreator();
		

		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			
			dest.writeInt(id);
			dest.writeString(name);
			dest.writeString(category);
			dest.writeString(periodSpecial);
			dest.writeInt(quantity) ;  	
			dest.writeString(validity);
			dest.writeString(subtitle);
			dest.writeString(unit);
			// specialPrice is written before price, matching the Parcel constructor but not the
			// constructor parameter order.
			dest.writeDouble(specialPrice) ;  	
			dest.writeDouble(price) ;  	
			
			dest.writeInt(staffId);
			dest.writeString(imageUrl);
			dest.writeDouble(minPrice) ;  	
			dest.writeDouble(maxPrice) ;  
			
			dest.writeString(notes) ;  	

		}
		
		
		
		@Override
		public int describeContents() {
			// Zero declares that the written data holds no file descriptors.
			return 0;
		}
	

}
