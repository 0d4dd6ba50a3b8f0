/*
 * Data holder for one e-card: its id, its category id (which has a setter but no getter here), and
 * the strings for its gif preview and its video.
 */
package com.bravitec;

public class Ecard {
	private int ecard_id;
	private int cat_id;
	private String ecard_gif;
	private String ecard_vid;
	public int getEcard_id() {
		return ecard_id;
	}
	public void setEcard_id(int ecard_id) {
		this.ecard_id = ecard_id;
	}
	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}
	public String getEcard_gif() {
		return ecard_gif;
	}
	public void setEcard_gif(String ecard_gif) {
		this.ecard_gif = ecard_gif;
	}
	public String getEcard_vid() {
		return ecard_vid;
	}
	public void setEcard_vid(String ecard_vid) {
		this.ecard_vid = ecard_vid;
	}

}
