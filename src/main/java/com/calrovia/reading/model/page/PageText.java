package com.calrovia.reading.model.page;

import java.util.List;
import java.util.Map;

/**
 * A text box on a page. rect and font are strings in design units ("x,y,w,h", "family,size");
 * words, when set, is an ordered list of segment-to-sound maps whose keys make up text.
 */
public class PageText {
    String text;
    String rect;
    String font;
    String color;
    String bg;
    String align;
    Integer lines; //null 为单行
    List<Map<String, String>> words;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRect() {
        return rect;
    }

    public void setRect(String rect) {
        this.rect = rect;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public Integer getLines() {
        return lines;
    }

    public void setLines(Integer lines) {
        this.lines = lines;
    }

    public List<Map<String, String>> getWords() {
        return words;
    }

    public void setWords(List<Map<String, String>> words) {
        this.words = words;
    }
}
