/*
 * Data holder for one saved favourite: its own id, the message text, the category it came from and
 * a position. All are set and read through plain accessors.
 */
package com.bravitec;

public class Favourites {
	private int fav_id;
	private String fav_sms;
	private int cat_id;
	private int pos;
	public int getFav_id() {
		return fav_id;
	}
	public void setFav_id(int fav_id) {
		this.fav_id = fav_id;
	}
	public String getFav_sms() {
		return fav_sms;
	}
	public void setFav_sms(String fav_sms) {
		this.fav_sms = fav_sms;
	}
	public int getCat_id() {
		return cat_id;
	}
	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}

}
