/*
 * A seek bar whose 0-100 progress is snapped to evenly spaced levels, one per label given in XML,
 * with a row of markers and a row of label texts. Attributes are read in the constructor, but the
 * child views are built in onFinishInflate, so label views exist only after inflation. The
 * internal change listener turns progress into a level, enlarges and selects that level's label,
 * and snaps progress to the level on release. Every callback is then forwarded to the listener set
 * with setListener.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drarino.max.sdk.R;

public class DiscreteSeekBar extends FrameLayout {
    /**
     * Level last derived from progress; starts at 0 and changes only through onProgressChanged.
     */
    int level;
    /**
     * Null when no attributes were given, which leaves one segment and no label views.
     */
    private CharSequence[] labels;
    private String description;

    private LinearLayout labelContainer;
    private LinearLayout textContainer;
    SeekBar seekBar;
    private TextView descView;

    private float normalTextSize;
    private float selectedTextSize;
    SeekBar.OnSeekBarChangeListener userListener;


    /**
     * Without an AttributeSet, readAttributes returns at once, so labels, description and both
     * text sizes stay unset.
     */
    public DiscreteSeekBar(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    /**
     * Clamps the level into range: with three labels, 5 gives labels[2] and -1 gives labels[0].
     * Returns null when there are no labels.
     */
    public final CharSequence getLabel(int level) {
        return labels != null && labels.length > 0 ? labels[Math.min(labels.length - 1, Math.max(0, level))] : null;
    }

    /**
     * Out-of-range levels are ignored; the matching text view is updated when it already exists.
     */
    public final void setLabel(int level, CharSequence value) {
        if (labels == null || level < 0 || level >= labels.length) {
            return;
        }
        labels[level] = value;
        if (level < textContainer.getChildCount()) {
            TextView tv = (TextView) textContainer.getChildAt(level);
            tv.setText(labels[level]);
        }
    }

    public void setDescription(String desc) {
        description = desc;
        updateDescription();
    }

    public final int progressToLevel(final int progress) {
        // Divides progress by the integer segment width and rounds to the nearest level with
        // Math.rint, which rounds halves to even. Three labels give 2 segments of 50, so 74 maps
        // to 1 and 76 to 2. Four labels give 3 segments of 33, so 100 maps to rint(3.03) = 3.
        final int segSize = 100 / getSegmentCount();  // progress 为0-100
        return (int) Math.rint((float) progress / segSize);
    }

    /**
     * The last level and any level past it map to 100 instead of level times the width, since
     * integer division can leave the width short: with four labels, level 3 gives 100, not 99.
     */
    public final int levelToProgress(final int level) {
        int progress;
        final int segSize = 100 / getSegmentCount();

        progress = level < getSegmentCount()
                ? level * segSize
                : 100;

        return progress;
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public int getLevel() {
        return level;
    }

    public void setProgress(final int progress) {
        seekBar.setProgress(progress);
    }

    public void setLevel(final int level) {
        // Goes through the SeekBar, so onProgressChanged updates level and highlight and the user
        // listener is called.
        seekBar.setProgress(levelToProgress(level));
    }

    public final void refreshLevel() {
        // Reapplies the highlight for the stored level without touching progress.
        highlightLevel(level);
    }

    public void setListener(final SeekBar.OnSeekBarChangeListener userListener) {
        this.userListener = userListener;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must provide the four ids looked up below.
        inflate(getContext(), R.layout.v5_discrete_seekbar, this);

        labelContainer = (LinearLayout) findViewById(R.id.level_label);
        textContainer = (LinearLayout) findViewById(R.id.level_text);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        descView = (TextView) findViewById(R.id.level_desc);

        if (labels != null) {
            for (int i = 0; i < labels.length; ++i) {
                if (i > 0) {
                    // A zero-width spring with weight 1 between markers spreads them evenly across
                    // the row.
                    View spring = new View(getContext());
                    LinearLayout.LayoutParams springParams = new LinearLayout.LayoutParams(0, 1, 1f);
                    labelContainer.addView(spring, springParams);
                }

                LayoutInflater inflater = LayoutInflater.from(getContext());
                inflater.inflate(R.layout.v5_discrete_seekbar_label, labelContainer, true);
                TextView labelView = (TextView) inflater.inflate(R.layout.v5_discrete_seekbar_label_text, textContainer, false);
                labelView.setText(labels[i]);
                final int labelHeight = getContext().getResources().getDimensionPixelSize(R.dimen.v5_seekbar_text_label_height);
                LinearLayout.LayoutParams textParams;
                // All text labels but the last share the width equally and the last wraps its
                // content, so the text row ends at its last label.
                if (i < labels.length - 1) {
                    textParams = new LinearLayout.LayoutParams(0, labelHeight, 1f);
                } else {
                    textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            labelHeight);
                }
                textContainer.addView(labelView, textParams);
            }
        }

        updateDescription();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The highlight is redrawn only when the level actually changes.
                if (level != progressToLevel(progress)) {
                    level = progressToLevel(progress);
                    highlightLevel(level);
                }
                if (userListener != null) {
                    userListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (userListener != null) {
                    userListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps progress to the nearest level on release. This setProgress triggers
                // onProgressChanged again, before the user listener's onStopTrackingTouch runs.
                DiscreteSeekBar.this.seekBar.setProgress(levelToProgress(progressToLevel(seekBar.getProgress())));
                if (userListener != null) {
                    userListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    private void updateDescription() {
        if (descView != null) {
            descView.setText(description == null ? "" : description);
            // Both null and empty descriptions hide the view.
            descView.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
        }
    }

    private void readAttributes(AttributeSet attributeSet, int defStyle) {
        if (attributeSet == null) {
            return;
        }

        normalTextSize = getContext().getResources().getDimension(R.dimen.discrete_seek_bar_label_normal);
        selectedTextSize = getContext().getResources().getDimension(R.dimen.discrete_seek_bar_label_selected);

        // Read with the ComboBox styleable: index 0 holds the labels, index 1 the description.
        TypedArray attributes = getContext().obtainStyledAttributes(
                attributeSet, com.drarino.max.R.styleable.ComboBox, defStyle, 0);

        labels = attributes.getTextArray(0);
        description = attributes.getString(1);

        attributes.recycle();
    }

    /**
     * Never below 1, so progressToLevel never divides by zero: no label or one label gives one
     * segment of width 100.
     */
    private int getSegmentCount() {
        return labels != null && labels.length > 1
                ? labels.length - 1
                : 1;
    }

    final void highlightLevel(int level) {
        for (int i = 0; i < textContainer.getChildCount(); ++i) {
            TextView tv = (TextView) textContainer.getChildAt(i);
            // Sizes are in pixels, taken from dimension resources.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, level == i ? selectedTextSize : normalTextSize);
            tv.setSelected(level == i);
        }
    }
}
