/*
 * Configures a GradientDrawable with a fill colour, a stroke of a given width and colour, and
 * rounded corners. It works either on a drawable the caller supplies or on a new one.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableStyles {
    // 创建边框 参数：填充样式，边框颜色，边框大小，圆角大小
    public static Drawable applyStyle(GradientDrawable drawableStyle, String solidColor, String color, int width, float radius) {
        // Both colour strings go through Color.parseColor, which throws IllegalArgumentException
        // on a string it cannot parse.
        drawableStyle.setColor(Color.parseColor(solidColor));
        // 创建边框
        drawableStyle.setStroke(width, Color.parseColor(color));
        drawableStyle.setCornerRadius(radius);
        // Returns the same instance it was given, now changed.
        return drawableStyle;
    }
    // 创建边框 直接调用
    public static Drawable createStyledDrawable(Context context, String solidColor, String color, int width, float radius) {
        GradientDrawable drawableStyle = new GradientDrawable();
        return applyStyle(drawableStyle,solidColor,color,width,radius);
    }
}
