/*
 * A button whose background is wrapped in a one-layer drawable that reacts to view state, so a
 * single image gives both the pressed and the disabled look. setBackgroundDrawable does the
 * wrapping, and the inner drawable then sets its alpha and color filter again on each state
 * change.
 */
package com.gardenia.ulity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class cs_button extends Button {

    public cs_button(Context context) {
        super(context);
    }

    public cs_button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public cs_button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Every non-null background passed here is wrapped, so one image gives both the pressed and the
        // disabled look.
        super.setBackgroundDrawable(background == null ? null : new SAutoBgButtonBackgroundDrawable(background));
    }

    protected class SAutoBgButtonBackgroundDrawable extends LayerDrawable {
        /**
         * Multiplies each color channel by light gray and adds 1, which darkens the image while it
         * is pressed.
         */
        protected ColorFilter _pressedFilter = new LightingColorFilter(Color.LTGRAY, 1);
        /**
         * Alpha on the 0 to 255 scale used while the button is disabled.
         */
        protected int _disabledAlpha = 100;

        public SAutoBgButtonBackgroundDrawable(Drawable d) {
            super(new Drawable[]{d});
        }

        @Override
        protected boolean onStateChange(int[] states) {
            boolean enabled = false;
            boolean pressed = false;

            // Both flags start false, so any state set that lacks state_enabled is treated as
            // disabled, even if it is pressed.
            for (int state : states)
                if (state == android.R.attr.state_enabled)
                    enabled = true;
                else if (state == android.R.attr.state_pressed)
                    pressed = true;

            // mutate() keeps the alpha and filter changes from reaching other drawables that share
            // the same constant state.
            mutate();
            setAlpha(enabled ? 255 : _disabledAlpha);
            if (enabled && pressed)
                setColorFilter(_pressedFilter);
            else if (!enabled) {
                setColorFilter(null);
                setAlpha(_disabledAlpha);
            } else
                setColorFilter(null);

            invalidateSelf();

            return super.onStateChange(states);
        }

        @Override
        public boolean isStateful() {
            return true;
        }
    }
}
