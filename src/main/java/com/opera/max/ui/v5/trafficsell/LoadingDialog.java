/*
 * Non-cancelable progress dialog showing a caller-chosen message and a looping animated image.
 * onStart sizes the window to fixed dimensions, centres it and makes its background transparent.
 * onCreateView binds the text and starts the animation, which onDetach clears.
 */
package com.opera.max.ui.v5.trafficsell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarino.max.sdk.R;

public final class LoadingDialog extends SellDialogFragment {
    private ImageView loadingImage;
    /**
     * String resource id for the message, passed straight to TextView.setText.
     */
    private final int messageId;

    public LoadingDialog(int messageId) {
        this.messageId = messageId;
    }

    public final void onStart() {
        super.onStart();
        // Set in onStart, so back presses and outside touches never close it; the caller must
        // dismiss it explicitly.
        setCancelable(false);

        Window window = null;
        if(getDialog() != null) {
            window = getDialog().getWindow();
        }else {
            // Without a dialog the sizing below is applied to the host activity's window instead.
            window = getActivity().getWindow();
        }
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = getResources().getDimensionPixelSize(R.dimen.v5_sell_dialog_width);
            attributes.height = getResources().getDimensionPixelSize(R.dimen.v5_sell_dialog_height);
            // 17 is the value of Gravity.CENTER, centring the sized window on screen.
            attributes.gravity = 17;
            window.setAttributes(attributes);
            // Transparent so only the inflated layout's own background shows around the fixed-size
            // area.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View root = layoutInflater.inflate(R.layout.v5_sell_dialog_loading, viewGroup);
        ((TextView) root.findViewById(R.id.v5_sell_content)).setText(this.messageId);
        this.loadingImage = (ImageView) root.findViewById(R.id.v5_sell_loading_img);
        this.loadingImage
                .setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.sell_loading));
        return root;
    }

    @Override
    public final void onDetach() {
        // Stops the animation started in onCreateView so it does not keep running after the
        // fragment leaves its activity.
        this.loadingImage.clearAnimation();
        super.onDetach();
    }
}
