/*
 * Extends the material text input layout so that its hint switches between a neutral title state
 * and an error state, each with its own colour. Both states rewrite the hint text and then put one
 * colour into two private label colour fields of the parent class through reflection. A reflective
 * label refresh follows, so the new colour shows at once. The static helpers only forward to the
 * instance methods.
 */
package com.zalmerix.app.base.ui.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.tigerspike.newlook.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NewLookTextInputLayout extends TextInputLayout {

    public NewLookTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void showFieldError(final NewLookTextInputLayout input, int messageRes) {
        input.setFieldTitleError(messageRes);
    }

    public static void showFieldTitle(final NewLookTextInputLayout input, int messageRes) {
        input.setFieldTitle(messageRes);
    }

    public void setFieldTitle(int messageRes) {
        super.setHint(getContext().getString(messageRes));
        // Turning the error off here is what takes the layout back out of the state set by
        // setFieldTitleError.
        super.setErrorEnabled(false);
        setInputTextLayoutColor(getResources().getColor(R.color.warm_grey));
    }

    public void setFieldTitleError(int messageRes) {
        String errorMessage = getContext().getString(messageRes);
        // The same string becomes both the error text and the hint, so the floating label shows
        // the error too.
        super.setError(errorMessage);
        super.setHint(errorMessage);
        hideSecondChild();
        setInputTextLayoutColor(getResources().getColor(R.color.tomato));
        setActivated(true);
    }

    /**
     * Hides the child at index 1, if there is one, and does nothing when the layout has fewer
     * children. Nothing in this class makes that child visible again.
     */
    private void hideSecondChild(){
        if(getChildCount() > 1) {
            View secondChild = getChildAt(1);
            if (secondChild != null) {
                secondChild.setVisibility(View.GONE);
            }
        }
    }

    private void setInputTextLayoutColor(int color) {
        // If a reflected field or method is missing, or any other exception is thrown, it is
        // swallowed. The hint text has already changed, but the colour stays as it was.
        try {
            ColorStateList colorStateList = createColorStateList(color);
            setFocusedTextColor(colorStateList);
            setTextColor(colorStateList);
            forceLabelUpdate();
        } catch (Exception ignored) {
        }
    }

    private ColorStateList createColorStateList(int color) {
        // There is one state set and it has no entries. An empty state set matches every view
        // state, so the single colour applies whether the field is focused or not.
        int[][] states = new int[1][0];
        int[] colors = new int[]{color};
        return new ColorStateList(states, colors);
    }

    private void setFocusedTextColor(ColorStateList color) throws NoSuchFieldException, IllegalAccessException {
        // The parent class's private field is found by its exact name. If the name is not there,
        // NoSuchFieldException reaches setInputTextLayoutColor.
        Field field = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
        field.setAccessible(true);
        field.set(this, color);
    }

    private void setTextColor(ColorStateList color) throws NoSuchFieldException, IllegalAccessException {
        Field field = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
        field.setAccessible(true);
        field.set(this, color);
    }

    private void forceLabelUpdate() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // This is called only after both colour fields are set, so the label redraws using the new
        // values.
        Method method = TextInputLayout.class.getDeclaredMethod("updateLabelState", boolean.class);
        method.setAccessible(true);
        method.invoke(this, true);
    }


}
