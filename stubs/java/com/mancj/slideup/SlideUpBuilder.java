// Stand-in for SlideUp's SlideUpBuilder (com.mancj:SlideUp-Android), which is not served here.
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;

/**
 * Collects the view, start state and side for a SlideUp.
 */
public class SlideUpBuilder {
    final View view;
    SlideUp.State startState = SlideUp.State.HIDDEN;
    int startGravity = Gravity.BOTTOM;

    public SlideUpBuilder(View view) {
        this.view = view;
    }

    public SlideUpBuilder withStartState(SlideUp.State startState) {
        this.startState = startState;
        return this;
    }

    /**
     * The side the view slides in from: Gravity.START/LEFT, END/RIGHT, TOP or BOTTOM.
     */
    public SlideUpBuilder withStartGravity(int startGravity) {
        this.startGravity = startGravity;
        return this;
    }

    public SlideUp build() {
        return new SlideUp(this);
    }
}
