/*
 * Stacks panels in a FrameLayout and switches or cross-fades between them by alpha. Indices always
 * refer to the order panels were added to the internal list, which bringToFront does not change,
 * although it changes the drawing order of the children.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PackageQueryPanelContainer extends FrameLayout {

    private final List<PackageQueryPotuPanel> panels = new ArrayList<PackageQueryPotuPanel>();

    public PackageQueryPanelContainer(Context context) {
        super(context);
    }

    public PackageQueryPanelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PackageQueryPanelContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void addPanel(PackageQueryPotuPanel packageQueryPanel) {
        panels.add(packageQueryPanel);
        addView(packageQueryPanel);
    }

    /**
     * List.get throws IndexOutOfBoundsException for an index outside the added panels.
     */
    public final void bringPanelToFront(int panel) {
        panels.get(panel).bringToFront();
        requestLayout();
    }

    /**
     * Makes exactly the panel at that index opaque and every other panel transparent; an index
     * outside the list hides them all.
     */
    public void setAlphaVisible(int panelVisible) {
        int count = panels.size();
        for (int i = 0; i < count; i++) {
            panels.get(i).setAlpha (i == panelVisible ? 1.0f : 0.0f);
        }
    }

    /**
     * Cross-fades: with alpha 0.3 the chosen panel gets 0.3 and every other panel 0.7.
     */
    public final void setPanelAlphas(int visiblePanel, float alpha) {
        List<PackageQueryPotuPanel> panels = this.panels;
        int count = panels.size();
        for (int i = 0; i < count; ++i) {
            PackageQueryPotuPanel panel = panels.get(i);
            if (i == visiblePanel) {
                panel.setAlpha(alpha);
            } else {
                panel.setAlpha(1f - alpha);
            }
        }
    }
}
