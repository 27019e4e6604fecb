package lorrezo.com.unitarycentralchariot.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One cell of the share-photo grid in ShaiDanActivity (a local UI model, not JSON).
 */
public class ShaiDanBean {
    /** the "+" picture of the placeholder cell */
    private Drawable drawable;
    /** the picked photo */
    private Bitmap bitmap;
    /** 0 = the "+" placeholder, 1..3 = photo slot */
    private int type;

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
