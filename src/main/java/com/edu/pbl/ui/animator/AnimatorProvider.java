/*
 * Builds the set of animators to run on a given view.
 */
package com.edu.pbl.ui.animator;

import android.animation.Animator;
import android.view.View;

public interface AnimatorProvider {
    public Animator[] createAnimators(View view);
}
