package com.opera.max.ui.v5.trafficsell;

import android.app.DialogFragment;

/**
 * DialogFragment subclass that adds no behaviour of its own.
 */
final class SellDialogFragment extends DialogFragment {
}
