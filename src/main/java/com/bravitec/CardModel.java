/*
 * Wraps one card's content for the card stack. Each constructor fills one of an e-card, an online
 * image or a shayari and leaves the other two null.
 */
package com.bravitec;

public class CardModel {
    private Ecard ecard;
    private OnlineImages image;
    private Shayari shayari;
    private boolean card_flag, img_flag;

    public CardModel(Ecard ecard, boolean card_flag) {
        this.ecard = ecard;
        this.card_flag = card_flag;
    }

    public CardModel(OnlineImages image, boolean img_flag) {
        this.image = image;
        this.img_flag = img_flag;
    }

    /**
     * Both flags stay false for a shayari card.
     */
    public CardModel(Shayari shayari) {
        this.shayari = shayari;
    }

    public boolean isCard_flag() {
        return card_flag;
    }

    public boolean isImg_flag() {
        return img_flag;
    }

    public Ecard getEcard() {
        return ecard;
    }

    public OnlineImages getImage() {
        return image;
    }

    public Shayari getShayari() {
        return shayari;
    }
}
