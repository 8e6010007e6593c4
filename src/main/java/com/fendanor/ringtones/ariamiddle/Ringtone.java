/*
 * Plain data holder for one ringtone: an id, a raw sound resource id, an image resource id, a
 * title and a "new" flag.
 */
package com.fendanor.ringtones.ariamiddle;

public class Ringtone {

    private int id;
    private int ringtoneId;
    private int imageId;
    private String title;
    private boolean isNew = false;

    /**
     * Leaves isNew false; the raw resource id is stored as ringtoneId.
     */
    public Ringtone(int id, int rawId, int imageId, String title) {
        this.id = id;
        this.ringtoneId = rawId;
        this.imageId = imageId;
        this.title = title;
    }

    public Ringtone(int id, int rawId, int imageId, String title, boolean isNew) {
        this.id = id;
        this.ringtoneId = rawId;
        this.imageId = imageId;
        this.title = title;
        this.isNew = isNew;
    }

    public int getId() {
        return id;
    }

    public int getImageId() {
        return imageId;
    }

    public int getRingtoneId() {
        return ringtoneId;
    }

    public String getTitle() {
        return title;
    }
    
    public boolean isNew() {
        return isNew;
    }

    /**
     * Maps the flag to 1 or 0 for callers that need it as an integer.
     */
    public int isNewId() {
        return isNew ? 1 : 0;
    }
    public void setId(int id) {
        this.id = id;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setRingtoneId(int rawId) {
        this.ringtoneId = rawId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
