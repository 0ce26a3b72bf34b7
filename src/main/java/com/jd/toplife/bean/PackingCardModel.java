/*
 * Holds packaging and greeting-card display data read from a JSON wrapper: flags for showing each
 * service, a card count with its text, and titles, text and description arrays for packaging and
 * card. The constructor fills the fields by key. Java serialization is customised so that the two
 * JSONArray fields, marked transient, travel as their JSON text and are parsed back on read.
 */
package com.jd.toplife.bean;

import com.jd.common.cache.JsonObjectWrapper;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 包装卡片对象
 */

public class PackingCardModel implements Serializable {

    /** 是否显示包装服务 */
    private Boolean showPacking;
    /** 是否显示贺卡服务 */
    private Boolean showGiftCard;
    /** 卡片数量 */
    private Integer cardNum;
    /** 卡片数量描述 */
    private String cardNumStr;
    /** 显示包装信息 */
    private String packingShowStr;
    
    /** 显示包装信息名称 */
    private String packingShowTitle;
    /** 包装描述*/
    private transient JSONArray packingDesc;
    /** 显示贺卡信息 */
    private String giftCardShowStr;
    /** 显示贺卡信息名称 */
    private String giftCardShowTitle;
    /** 贺卡描述*/
    private transient JSONArray giftCardDesc;
    
    
    /**
     * 初始包装卡片信息
     * @param wrapper
     */
    public PackingCardModel(JsonObjectWrapper wrapper){
    	//解析数据流程
    	if(wrapper != null){
    		// All reads share one try, so the first failing read stops the rest. Fields set before
    		// it keep their values, later ones stay null, and the error is only printed. A null
    		// wrapper leaves every field null.
    		try{
	    		setShowPacking(wrapper.getBoolean("showPacking"));
	    		setShowGiftCard(wrapper.getBoolean("showGiftCard"));
	    		setCardNum(wrapper.getInt("cardNum"));
	    		setCardNumStr(wrapper.getString("cardNumStr"));
	    		setPackingShowStr(wrapper.getString("packingShowStr"));
	    		setPackingShowTitle(wrapper.getString("packingShowTitle"));
	    		setPackingDesc(wrapper.getJSONArray("packingDesc"));
	    		setGiftCardShowStr(wrapper.getString("giftCardShowStr"));
	    		setGiftCardShowTitle(wrapper.getString("giftCardShowTitle"));
	    		setGiftCardDesc(wrapper.getJSONArray("giftCardDesc"));
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    }


	public Boolean getShowPacking() {
		return showPacking;
	}


	public void setShowPacking(Boolean showPacking) {
		this.showPacking = showPacking;
	}


	public Boolean getShowGiftCard() {
		return showGiftCard;
	}


	public void setShowGiftCard(Boolean showGiftCard) {
		this.showGiftCard = showGiftCard;
	}


	public Integer getCardNum() {
		return cardNum;
	}


	public void setCardNum(Integer cardNum) {
		this.cardNum = cardNum;
	}


	public String getCardNumStr() {
		return cardNumStr;
	}


	public void setCardNumStr(String cardNumStr) {
		this.cardNumStr = cardNumStr;
	}


	public String getPackingShowStr() {
		return packingShowStr;
	}


	public void setPackingShowStr(String packingShowStr) {
		this.packingShowStr = packingShowStr;
	}


	public String getPackingShowTitle() {
		return packingShowTitle;
	}


	public void setPackingShowTitle(String packingShowTitle) {
		this.packingShowTitle = packingShowTitle;
	}


	public JSONArray getPackingDesc() {
		return packingDesc;
	}


	public void setPackingDesc(JSONArray packingDesc) {
		this.packingDesc = packingDesc;
	}


	public String getGiftCardShowStr() {
		return giftCardShowStr;
	}


	public void setGiftCardShowStr(String giftCardShowStr) {
		this.giftCardShowStr = giftCardShowStr;
	}


	public String getGiftCardShowTitle() {
		return giftCardShowTitle;
	}


	public void setGiftCardShowTitle(String giftCardShowTitle) {
		this.giftCardShowTitle = giftCardShowTitle;
	}


	public JSONArray getGiftCardDesc() {
		return giftCardDesc;
	}


	public void setGiftCardDesc(JSONArray giftCardDesc) {
		this.giftCardDesc = giftCardDesc;
	}


	/**
	 * Writes the default fields first, then packingDesc and giftCardDesc as JSON strings or null;
	 * readObject must read them back in this same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(packingDesc == null ? null : packingDesc.toString());
		out.writeObject(giftCardDesc == null ? null : giftCardDesc.toString());
	}


	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The cast matches the String or null written by writeObject, and the read order mirrors
		// the write order.
		packingDesc = toJSONArray((String) in.readObject());
		giftCardDesc = toJSONArray((String) in.readObject());
	}


	/**
	 * Null stays null. Text that fails to parse becomes an InvalidObjectException carrying the
	 * parser's message, so deserialization fails instead of yielding a half-filled object.
	 * Example: the string [1,2] gives a two-element array.
	 */
	private static JSONArray toJSONArray(String s) throws IOException {
		if (s == null) {
			return null;
		}
		try {
			return new JSONArray(s);
		} catch (JSONException e) {
			throw new InvalidObjectException(e.getMessage());
		}
	}


    
}
