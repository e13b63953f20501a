package com.obdelia.shop.Adapter.sign_in.sign_bean;

import android.graphics.drawable.Drawable;

/** One bean task of the day: its icon and texts, whether it is done today, and its kind ("share" or "pay"). */
public class SignTaskBean {
    private final Drawable icon;
    private final String title;
    private final String subtitle;
    private final boolean done;
    private final String kind;

    public SignTaskBean(Drawable icon, String title, String subtitle, boolean done, String kind) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.done = done;
        this.kind = kind;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isDone() {
        return done;
    }

    public String getKind() {
        return kind;
    }
}
