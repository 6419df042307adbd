/*
 * Holds a tutorial's title, description and text strings, set once by the constructor.
 */
package com.beltetra.cpu.booster;

public class TutorialItem {
    String[] texts;
    String description;
    String title;
    public TutorialItem(String[] texts, String description, String title) {
        this.title = title;
        this.texts = texts;
        this.description = description;
    }
}
