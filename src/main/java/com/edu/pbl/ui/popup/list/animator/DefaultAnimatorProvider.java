package com.edu.pbl.ui.popup.list.animator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.edu.pbl.ui.animator.AnimatorProvider;

/**
 * The item animation BaseRecyclerAdapter plays unless given another: the row fades in.
 */
public class DefaultAnimatorProvider implements AnimatorProvider {
    @Override
    public Animator[] createAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }
}
