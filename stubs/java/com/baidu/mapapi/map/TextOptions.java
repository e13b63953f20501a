/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a label at a point. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Only collects a label's text, colours, font size, rotation and position through chained setters.
 */
public class TextOptions extends OverlayOptions {
    String text;
    int bgColor;
    int fontSize = 12;
    int fontColor = 0xFF000000;
    float rotate;
    LatLng position;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
