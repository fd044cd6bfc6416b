/*
 * Phone-number entry with a contact drop-down and one action icon whose role depends on a
 * three-value state. The state is 1 for empty input, 2 for fewer than 13 characters and 3 for 13
 * or more. checkInput derives that state from the text, filters the drop-down, and tells the
 * listener about a complete number or a cleared one. In states 1 and 3 the icon posts an
 * EmptySellHelper event. In state 2 it clears the field. The text watcher, click handler and
 * delayed prefill exist only while the view is attached.
 */
package com.opera.max.ui.v5.trafficsell;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.SoftInputUtils;
import com.drarino.max.sdk.R;

public class SellPhoneAutoFillView extends LinearLayout {
	private Handler handler;
	private ImageView actionIcon;

	SellAutoCompleteTextView phoneInput;
	PhoneAutoFillAdapter adapter;
	private TextView descriptionView;
	private ContactPickListener readyListener;
	/**
	 * 1 = empty, 2 = partial, 3 = complete; updateIcon and the action click read it.
	 */
	int state;
	private PhoneTextWatcher textWatcher;

	public SellPhoneAutoFillView(Context context) {
		super(context);
	}

	public SellPhoneAutoFillView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The adapter exists before inflation so it can be attached to the input as soon as the
		// view is found.
		adapter = new PhoneAutoFillAdapter(this);
		LayoutInflater.from(getContext()).inflate(
				R.layout.v5_sell_phone_autofill_view, this);

		actionIcon = (ImageView) findViewById(R.id.v5_sell_auto_fill_action);
		actionIcon.setOnClickListener(actionClick);

		phoneInput = (SellAutoCompleteTextView) findViewById(R.id.v5_sell_auto_fill_phone);
		phoneInput.setAdapter(adapter);

		descriptionView = (TextView) findViewById(R.id.v5_sell_auto_fill_descritpion);
		// Starts as empty so the first updateIcon shows the contacts icon.
		state = 1;
		updateIcon();

		// Both contact loads run as async tasks.
		new LoadTopContactsTask(this).execute();
		new LoadContactsTask(this).execute();
	}

	protected final void checkInput() {

		int newState = 1;
		CharSequence c = phoneInput.getText();
		// Empty text still filters and shows the drop-down, so the full list appears, and it tells
		// the listener that the selection is cleared.
		if (c.length() == 0) {
			adapter.getFilter().filter(phoneInput.getText());
			phoneInput.showDropDown();
			newState = 1;

			if (readyListener != null) {
				readyListener.onSelectionCleared();
			}
		} else if (c.length() < 13) {
			adapter.getFilter().filter(phoneInput.getText());
			phoneInput.showDropDown();
			newState = 2;
			descriptionView.setText("");

			if (readyListener != null) {
				readyListener.onSelectionCleared();
			}

		} else {
			// At 13 or more characters the number is complete. The drop-down closes and the name
			// is looked up from the displayed text. The listener receives the extracted digits,
			// not the formatted text.
			phoneInput.dismissDropDown();
			newState = 3;
			String name = adapter.findNameByPhone(phoneInput.getText()
					.toString());
			descriptionView.setText(name);

			if (readyListener != null) {
				SellHistoryRecord phone = new SellHistoryRecord(
						name,
						ContactUtils.extractPhoneNumber(phoneInput.getText()
								.toString()));
				readyListener.onContactSelected(phone);
				// The keyboard is hidden only when a listener is set.
				SoftInputUtils.hideSoftInput(phoneInput);
			}
		}
		// The icon changes only when the state does. Moving into state 1 also clears the
		// description.
		if (state != newState) {
			state = newState;
			updateIcon();
		}

	}

	private void updateIcon() {
		switch (state) {
		case 1:
			actionIcon.setImageResource(R.drawable.v5_sell_contract_icon);
			descriptionView.setText("");
			break;
		case 2:
			actionIcon.setImageResource(R.drawable.v5_sell_delete_icon);
			break;
		case 3:
			actionIcon.setImageResource(R.drawable.v5_sell_contract_icon);
			break;
		}

	}

	private final OnClickListener actionClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// States 1 and 3 post an event that SellMainFragment answers by opening the contact
			// picker; in state 2 the icon empties the field.
			switch (state) {
			case 1:
			case 3:
				EventBus.post(new EmptySellHelper());
				break;

			case 2:
				showContact("", "");
				break;

			}
		}

	};

	private final OnClickListener inputClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the field lists all contacts only when it is empty or holds exactly 13
			// characters.
			if (phoneInput.getText().length() == 13
					|| phoneInput.getText().length() == 0) {
				adapter.getFilter().filter("");
				phoneInput.showDropDown();
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The watcher and click listener are added here and removed in onDetachedFromWindow, so a
		// reattached view does not register them twice.
		textWatcher = new PhoneTextWatcher(this,phoneInput);
		phoneInput.addTextChangedListener(textWatcher);
		phoneInput.setOnClickListener(inputClick);
		handler = new Handler(Looper.getMainLooper());
		// After 200 ms the most recent contact is filled in; with no recent contact the keyboard
		// opens instead.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				SellHistoryRecord contact = adapter.getTopRecent();
				if (contact == null) {
					SoftInputUtils.showSoftInput2(phoneInput);
				} else {
					showContact(contact.name, contact.phone);
					phoneInput.dismissDropDown();

				}

			}
		}, 200);

	}

	public void setOnPhoneReadyListener(ContactPickListener listener) {
		this.readyListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		phoneInput.removeTextChangedListener(textWatcher);
		phoneInput.setOnClickListener(null);
		// Clears the pending prefill so it cannot run on a detached view.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	final void showContact(String name, String phone) {
		// The raw phone is compared with the displayed text. On a match only the drop-down and
		// keyboard close; otherwise the formatted number and the name are shown.
		if (!phone.equals(phoneInput.getText().toString())) {
			phoneInput.setText(ContactUtils.formatPhoneNumber(phone));
			descriptionView.setText(name);
		} else {
			phoneInput.dismissDropDown();
			SoftInputUtils.hideSoftInput(phoneInput);
		}

	}

	public void setContact(SellHistoryRecord info) {
		// The field is emptied first; a null contact leaves it empty and shows a not-a-phone
		// toast.
		showContact("", "");
		if (info != null) {
			showContact(info.name, info.phone);
			phoneInput.dismissDropDown();
		}else{
			Toast.makeText(getContext(), R.string.v5_sell_is_not_phone, Toast.LENGTH_SHORT).show();
		}
	}

}
