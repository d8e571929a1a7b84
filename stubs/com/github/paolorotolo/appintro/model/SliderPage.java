/*
 * Stand-in for AppIntro (no androidx version is served): what one intro slide shows.
 */
package com.github.paolorotolo.appintro.model;

/**
 * Unlike the library's SliderPage, this has no text colours or typefaces.
 */
public class SliderPage {
    private CharSequence title;
    private CharSequence description;
    private int bgColor;
    private int imageDrawable;

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }
}
