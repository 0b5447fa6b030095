package cn.raldatro.goodearn.model.goodshare;

import android.graphics.Bitmap;

/**
 * One picture offered for sharing: its bitmap, its source URL and whether it is selected.
 */
public class TempGoodPic {
    private Bitmap bitmap;
    private String goodImagUrl;
    private boolean selected;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getGoodImagUrl() {
        return goodImagUrl;
    }

    public void setGoodImagUrl(String goodImagUrl) {
        this.goodImagUrl = goodImagUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
