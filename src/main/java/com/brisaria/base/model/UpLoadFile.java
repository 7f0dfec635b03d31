/*
 * Carrier bean for one uploaded asset: its raw bytes plus an extension, a type string, a duration,
 * pixel width and height and a file string, each exposed through plain accessors.
 */
package com.brisaria.base.model;

public class UpLoadFile{
	/**
	 * The array reference itself is stored and returned, not copied, so a change made through
	 * either side is seen by the other.
	 */
	private byte[] assetBytes;
	private String assetExt;
	private int duration;
	private String fileTp;
	private int width;
	private int height;
	private String assetFile;
	
	public byte[] getAssetBytes(){
		return assetBytes;
	}
	public void setAssetBytes(byte[] assetBytes){
		this.assetBytes = assetBytes;
	}
	public String getAssetExt(){
		return assetExt;
	}
	public void setAssetExt(String assetExt){
		this.assetExt = assetExt;
	}
	public int getDuration(){
		return duration;
	}
	public void setDuration(int duration){
		this.duration = duration;
	}
	public String getFileTp(){
		return fileTp;
	}
	public void setFileTp(String fileTp){
		this.fileTp = fileTp;
	}
	public int getWidth(){
		return width;
	}
	public void setWidth(int width){
		this.width = width;
	}
	public int getHeight(){
		return height;
	}
	public void setHeight(int height){
		this.height = height;
	}
	public String getAssetFile(){
		return assetFile;
	}
	public void setAssetFile(String assetFile){
		this.assetFile = assetFile;
	}
	
	
}
