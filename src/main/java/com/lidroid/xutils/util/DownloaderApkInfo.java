/*
 * Holds one downloadable app's details as strings that can be passed between components as a
 * Parcelable and stored as a database row through the column annotations. The parcel constructor
 * reads the nine strings in exactly the order writeToParcel writes them. Both sides go through the
 * getters and setters, so a null field is written as its default ("" or "0") and comes back as
 * that default. The integer row id is not in the parcel, so an object rebuilt from one has id 0.
 */
package com.lidroid.xutils.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

public class DownloaderApkInfo implements Parcelable{
	
	 public DownloaderApkInfo() {
	 }

	 /**
	  * Must read the same nine fields in the same order as writeToParcel; swapping two reads would
	  * silently put, for example, the version name into the package name.
	  */
	 private DownloaderApkInfo(Parcel source) {
		 setId(source.readString());
		 setName(source.readString());
		 setPackageName(source.readString());
		 setVersionName(source.readString());
		 setVersionCode(source.readString());
		 setUri(source.readString());
		 setSize(source.readString());
		 setCover(source.readString());
		 setAuthor(source.readString());
	 }

	 /**
	  * The id argument goes into apk_id and url goes into uri; the integer id field is left at 0.
	  */
	 public DownloaderApkInfo(String id, String name, String packageName,String versionName,String versionCode, String url, String size,String cover,String author){
	        this.apk_id= id;
	        this.name = name;
	        this.packageName = packageName;
	        this.versionCode = versionCode;
	        this.versionName = versionName;
	        this.uri= url;
	        this.size = size;
	        this.cover= cover;
	        this.author = author;
	 }
	 
	 /**
	  * Android uses this to rebuild objects from a Parcel; createFromParcel goes through the
	  * private parcel constructor.
	  */
	 public static final Creator<DownloaderApkInfo> CREATOR = new Creator<DownloaderApkInfo>() {
	        @Override
	        public DownloaderApkInfo createFromParcel(Parcel source) {
	                return new DownloaderApkInfo(source);
	        }
	        @Override
	        public DownloaderApkInfo[] newArray(int size) {
	                return new DownloaderApkInfo[size];
	        }
	 };
	 
	 

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getId());
		dest.writeString(getName());
		dest.writeString(getPackageName());
		dest.writeString(getVersionName());
		dest.writeString(getVersionCode());
		dest.writeString(getUri());
		dest.writeString(getSize());
		dest.writeString(getCover());
		dest.writeString(getAuthor());
	}

	/**
	 * Integer key of the stored row, separate from apk_id; this class starts it at 0 and never
	 * sets it.
	 */
	@Id
    private int id=0;
	
    @Column(column="apk_id")
    private String apk_id;
    
    /**
     * setId and getId work on apk_id, not on the integer id field.
     */
    public void setId(String id)
    {
    	apk_id = id;
    }
    public String getId()
    {
    	return apk_id==null ? "" : apk_id;
    }

    @Column(column="uri")
    private String uri;
    public void setUri(String uri)
    {
    	this.uri = uri; 
    }
    
    public String getUri()
    {
    	return uri==null ? "" : uri;
    }

    @Column(column="name")
    private String name;
    public void setName(String name)
    {
    	this.name = name;
    }
    public String getName()
    {
    	return name==null ? "" : name;
    }
    
    @Column(column="packageName")
    private String packageName;
    
    
    public void setPackageName(String packageName)
    {
    	this.packageName = packageName;
    }
    public String getPackageName()
    {
    	return packageName==null ? "" : packageName;
    }

    @Column(column="versionName")
    private String versionName;
    public void setVersionName(String version)
    {
    	this.versionName = version;
    }
    public String getVersionName()
    {
    	return versionName==null ? "" : versionName;
    }
    
    
    @Column(column="versionCode")
    private String versionCode;
    public void setVersionCode(String version)
    {
    	this.versionCode = version;
    }
    /**
     * Unlike the text getters, a missing version code reads as "0" rather than "", and size does
     * the same, so both stay numeric strings.
     */
    public String getVersionCode()
    {
    	return versionCode==null? "0" : versionCode;
    }

    

    @Column(column="size")
    private String size;
    public void setSize(String size)
    {
    	this.size = size;
    }
    public String getSize()
    {
    	return size==null ? "0" : size;
    }

    @Column(column="cover")
    private String cover;
    public void setCover(String cover)
    {
    	this.cover = cover;
    }
    public String getCover()
    {
    	return cover==null? "" : cover;
    }
    
    @Column(column="author")
    private String author;
    public void setAuthor(String author)
    {
    	this.author = author;
    }
    public String getAuthor()
    {
    	return author==null ? "" : author;
    }

}
