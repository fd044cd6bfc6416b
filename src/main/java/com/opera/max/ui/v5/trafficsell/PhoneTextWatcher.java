/*
 * Reformats the phone field into 3-4-rest groups after each edit and keeps the cursor where the
 * user typed. beforeTextChanged records the old text, the cursor and the kind of edit.
 * afterTextChanged sets the formatted text with this watcher removed so the change does not
 * re-enter it, calls owner.checkInput only when the digits changed, and places the cursor.
 */
package com.opera.max.ui.v5.trafficsell;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneTextWatcher implements TextWatcher {
    private final SellAutoCompleteTextView phoneField;
    private int lastCursor;
    private boolean replacing;
    private boolean deleting;
    private String lastText;
    final SellPhoneAutoFillView owner;

    public PhoneTextWatcher(SellPhoneAutoFillView owner, SellAutoCompleteTextView phoneField) {
        this.owner = owner;
        this.phoneField = phoneField;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // A paste or multi-character edit sends the cursor to the end.
        replacing = after > 1 || count > 1;
        lastCursor = start;
        deleting = count == 1 && after == 0;
        lastText = s.toString();
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (!s.toString().equals(lastText)) {
            String formattedPhone = ContactUtils.formatPhoneNumber(owner.phoneInput.getText().toString());

            if (!formattedPhone.equals(s.toString())) {
                phoneField.removeTextChangedListener(this);
                phoneField.setText(formattedPhone);
                phoneField.addTextChangedListener(this);
            }

            String phone1 = formattedPhone.replace(" ", "");
            String phone2 = lastText.toString().replace(" ", "");
            if (!phone1.equals(phone2)) {
                owner.checkInput();
            }

            if (replacing) {
                phoneField.setSelection(formattedPhone.length());
            } else {
                int position = lastCursor;
                if (deleting) {
                    // Positions 4 and 9 sit just after the spaces in "123 4567 8901", so deleting
                    // there steps back over the space.
                    if (position == 4 || position == 9) {
                        position--;
                    }
                } else {
                    // Typing at 3 or 8 lands where a space gets inserted, so the cursor skips over
                    // it: the fourth digit typed at 3 leaves the cursor at 5.
                    if (position == 3 || position == 8) {
                        position++;
                    }
                    position++;
                }
                phoneField.setSelection(Math.min(Math.max(0, position), formattedPhone.length()));
            }
        }
    }
}
