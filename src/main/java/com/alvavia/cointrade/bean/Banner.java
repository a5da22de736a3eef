/*
 * Mutable holder for a banner: an id, a numeric type and the drawable resource id of its image,
 * all stored unchecked.
 */
package com.alvavia.cointrade.bean;

public class Banner {

	private int id;
	private int type;		//1 八字命运 2 八字合婚 3 姓名配对
	private int imageRes;

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getImageRes() {
		return imageRes;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}
}
