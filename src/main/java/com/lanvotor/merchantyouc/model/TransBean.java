/*
 * Wraps a type byte, a text String and a byte array so they can pass through an Android Parcel.
 * The array constructor and setData copy the given array instead of keeping the caller's array.
 * writeToParcel writes the type, the length, the text and then the array, and the Parcel
 * constructor reads them back in that order. CREATOR rebuilds instances from that stream.
 */
package com.lanvotor.merchantyouc.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransBean implements Parcelable {
	private byte type = 0;
	private String text = "";
	private byte[] data = null;
	/**
	 * Tracks the length of data; only the array constructor and setData change it.
	 */
	private int datalength = 0;
	
	public TransBean(){
		type = 0;
		data = null;
		text = "";
		datalength = 0;
	}
	
	/**
	 * If data is null, data stays null and datalength stays 0; text is stored as passed, so it may
	 * be null.
	 */
	public TransBean(byte type, String text, byte[] data){
		this.type = type;
		this.text = text;
		if(data != null){
			this.datalength = data.length; 
			this.data = new byte[datalength];
			System.arraycopy(data, 0, this.data, 0, this.datalength);			
		}
	}
	
	public TransBean(Parcel in){
		type = in.readByte();
		datalength = in.readInt();
		text = in.readString();
		// Reads an array only when the stored length is positive. writeToParcel writes no array
		// for null or empty data, so an empty array comes back as null.
		if(datalength > 0){
			data = new byte[datalength];
			in.readByteArray(data);
		}
	}
	
	public byte getType(){
		return type;
	}
	
	public void setType(byte type){
		this.type = type;
	}
	
	public String getText(){
		return text;
	}
	
	public void setText(String text){
		this.text = text;
	}
	
	/**
	 * Returns the internal array itself, not a copy.
	 */
	public byte[] getData(){
		return this.data;
	}
	
	/**
	 * Passing null keeps the previous array and length.
	 */
	public void setData(byte[] data){
		if(data != null){
			this.datalength = data.length; 
			this.data = new byte[datalength];
			System.arraycopy(data, 0, this.data, 0, this.datalength);		
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor, or fields are read from the wrong
		// positions.
		dest.writeByte(type);
		dest.writeInt(datalength);
		dest.writeString(text);
		if(data != null && data.length > 0){
			dest.writeByteArray(data);
		}
	}

	  // 实例化静态内部对象CREATOR实现接口Parcelable.Creator  
    public static Parcelable.Creator<TransBean> CREATOR = new Creator<TransBean>() {  
  
        @Override  
        public TransBean createFromParcel(Parcel source) {  
            return new TransBean(source);  
        }  
  
        @Override  
        public TransBean[] newArray(int size) {  
            return new TransBean[size];  
        }  
    };
}
