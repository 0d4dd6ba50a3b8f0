/*
 * Holds one category record in plain mutable fields with matching getters and setters. Each setter
 * stores its argument unchanged and runs no checks, so callers must enforce any ranges.
 */
package com.bravitec;

public class Category {
	private int cat_p;
	/**
	 * An int, not a boolean, so setVisible accepts any integer, negatives included.
	 */
	private int visible;
	private int clicks;
	/**
	 * Null until setCat_img is called, as are all the String fields.
	 */
	private String cat_img;
	private int on_top;
	private int cat_id;
	private String category;
	public int getCat_p() {
		return cat_p;
	}
	public void setCat_p(int cat_p) {
		this.cat_p = cat_p;
	
		
		
	}
	public int getVisible() {
		return visible;
	}
	public void setVisible(int visible) {
		this.visible = visible;
	}
	public int getClicks() {
		return clicks;
	}
	public void setClicks(int clicks) {
		this.clicks = clicks;
	}
	public String getCat_img() {
		return cat_img;
	}
	public void setCat_img(String cat_img) {
		this.cat_img = cat_img;
	}
	public int getOn_top() {
		return on_top;
	}
	public void setOn_top(int on_top) {
		this.on_top = on_top;
	}
	public int getCat_id() {
		return cat_id;
	}
	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	

}
