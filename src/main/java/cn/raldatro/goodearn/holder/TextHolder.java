/*
 * Wraps one string that only the constructor sets; the empty constructor leaves it null.
 */
package cn.raldatro.goodearn.holder;

/**
 * 一个简单的文字容器类
 */
public class TextHolder {
    private String text;

    public String getText() {
        return text;
    }

    public TextHolder(String text) {
        this.text = text;
    }

    public TextHolder() {
    }
}
