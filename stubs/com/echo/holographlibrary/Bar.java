/*
 * Stand-in for the bar graph library's bar: a colour, a name, a value out of 100 and the text shown
 * above it; c(float) sets the value BarGraph.b() animates to, shown between prefix and suffix.
 */
package com.echo.holographlibrary;

public class Bar {
    int color;
    String name = "";
    float value;
    int labelColor;
    String valueText = "";
    float goalValue;
    String prefix = "";
    String suffix = "";

    public void a(int color) {
        this.color = color;
    }

    public void a(String name) {
        this.name = name;
    }

    public void a(float value) {
        this.value = value;
    }

    public void b(int labelColor) {
        this.labelColor = labelColor;
    }

    public void b(String valueText) {
        this.valueText = valueText;
    }

    public void c(float goalValue) {
        this.goalValue = goalValue;
    }

    public void c(String prefix) {
        this.prefix = prefix;
    }

    public void d(String suffix) {
        this.suffix = suffix;
    }
}
