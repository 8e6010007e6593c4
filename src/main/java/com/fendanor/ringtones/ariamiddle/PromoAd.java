/*
 * Holds the drawable, the string and the link for one promoted app; the link is built from the
 * package name when the object is constructed.
 */
package com.fendanor.ringtones.ariamiddle;

/**
 * One promoted app; fullImgResId is App.INVALID unless the four-argument constructor or
 * setFullImgResId supplies it.
 */
public class PromoAd {
    private String pkgName, linkUrl;
    private int imgResId, txtResId;
    /**
     * getFullImgResId returns this unchanged, so callers see App.INVALID when no full image was
     * set.
     */
    private int fullImgResId = App.INVALID;

    /**
     * @param pkgName   the package name without prefix ("https://play.google.com/store/apps/details?id=")
     */
    public PromoAd(int imgResId, int txtResId, String pkgName) {
        this.imgResId = imgResId;
        this.txtResId = txtResId;
        this.pkgName = pkgName;
        this.linkUrl = "market://details?id=" + pkgName;
    }

    /**
     * @param pkgName     the package name without prefix ("https://play.google.com/store/apps/details?id=")
     */
    public PromoAd(int imgResId, int fullImgResId, int txtResId, String pkgName) {
        this.imgResId = imgResId;
        this.fullImgResId = fullImgResId;
        this.txtResId = txtResId;
        this.pkgName = pkgName;
        this.linkUrl = "market://details?id=" + pkgName;
    }

    public int getFullImgResId() {
        return fullImgResId;
    }

    public int getImgResId() {
        return imgResId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getTxtResId() {
        return txtResId;
    }

    public void setFullImgResId(int fullImgResId) {
        this.fullImgResId = fullImgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Changes only pkgName; linkUrl keeps the value built from the earlier name unless setLinkUrl
     * is also called.
     */
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setTxtResId(int txtResId) {
        this.txtResId = txtResId;
    }
}
