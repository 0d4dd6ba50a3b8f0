/*
 * Holds one shayari row, its id, category id and text, through getters and setters; lang_id can
 * only be read.
 */
package com.bravitec;

public class Shayari {
	private int id;
	private int cat_id;
	private String sms;
	private int lang_id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCat_id() {
		return cat_id;
	}
	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}
	public String getSms() {
		return sms;
	}
	public void setSms(String sms) {
		this.sms = sms;
	}
	public int getLang_id() {
		return lang_id;
	}

}
