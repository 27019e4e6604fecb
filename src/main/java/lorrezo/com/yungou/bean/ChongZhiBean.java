/*
 * Holds a single boolean checked flag with a getter and setter.
 */
package lorrezo.com.yungou.bean;

public class ChongZhiBean {

    private boolean ischeck;

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
