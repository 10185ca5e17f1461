package com.edu.pbl.utility;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The fade-in that panels play when they appear (the input bar, the voice panel, the scene bar).
 */
public class AnimationUtil {
    public static Animation getShowAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }

    public static Animation getAnimation() { return getShowAnimation(); }

    public static Animation createFadeAnimation() { return getShowAnimation(); }
}
