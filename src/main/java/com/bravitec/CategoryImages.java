/*
 * Plain data holder for a picture category: its id, display name, language id and image string.
 * Each has a getter and a setter, and no value is checked.
 */
package com.bravitec;

public class CategoryImages {
	private int cat_id;
	private String cat_name;
	private int lang_id;
	private String cat_img;
	public int getCat_id() {
		return cat_id;
	}
	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}
	public String getCat_name() {
		return cat_name;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	public int getLang_id() {
		return lang_id;
	}
	public void setLang_id(int lang_id) {
		this.lang_id = lang_id;
	}
	public String getCat_img() {
		return cat_img;
	}
	public void setCat_img(String cat_img) {
		this.cat_img = cat_img;
	}

}
