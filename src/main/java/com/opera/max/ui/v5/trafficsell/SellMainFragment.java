/*
 * Lets the user enter or pick a phone number and shows the data packages on offer for it. A
 * complete number arrives through onContactSelected. A valid one starts a product query and marks
 * a request in flight. notifyDetail then receives the result code and fills the operator label and
 * the product grid. Contacts can also come from the system contact picker, started on an EventBus
 * event and answered in onActivityResult, or from a NamePhonePair event. showState switches the
 * layout between five states: input, loading, request failed, products shown and no packages.
 */
package com.opera.max.ui.v5.trafficsell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.core.order.AppCategory;
import com.opera.max.core.order.PackageDetail;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StatsReporter;
import com.drarino.max.sdk.R;

public class SellMainFragment extends BaseSellFragment implements
		ContactPickListener {

	GridView productGrid;
	TextView operatorView;
	/**
	 * Set while a product query is in flight; onContactSelected ignores new numbers until a result
	 * or a cleared selection resets it.
	 */
	private boolean requesting;
	/**
	 * The last number submitted, kept so the try-again button can send it again.
	 */
	SellHistoryRecord contact;
	private SellProductAdapter adapter;
	private TextView productActivity;

	private SellStepTextView stepView;
	private SellPhoneAutoFillView phoneAutoFill;
	private View failedContainer;
	private Button tryAgain;
	private TextView requestDes;
	private View loadingContainer;
	private ImageView loadingIcon;
	private Animation loadingAnimation;

	@Override
	protected final String getTitle() {
		return getString(R.string.v5_sell_traffic_sell);
	}

	@Override
	protected final int getBarVisibility() {
		return View.VISIBLE;
	}

	@Override
	protected final void refresh() {
		// Here refresh does not reload; it replaces this fragment with the order-record list.
		if (super.isFragmentActive()) {

			OrderRecordFragment target = new OrderRecordFragment();
			switchFragment(this, target);
			StatsReporter.reportSellOrderRecordClick();
		}
	}

	@Override
	protected final void popSelf() {
		if (super.isFragmentActive()) {
			getActivity().finish();
		}
	}

	@Override
	protected final boolean handleBackPressed() {
		if (super.isFragmentActive()) {
			getActivity().finish();
			return true;
		}
		return false;
	}

	@Override
	public final void notifyDetail(int code, final PackageDetail detail) {
		// Any result ends the request. Code 1001 means a failed request (state 2). Only code 1000
		// with a detail can show products; any other code falls to state 4.
		requesting = false;
		if (code == 1001) {
			showState(2);
		}

		else {
			if (code == 1000 && detail != null) {

				// An empty name hides the operator label; otherwise the label shows brand and name
				// joined with no separator.
				if (TextUtils.isEmpty(detail.name)) {
					operatorView.setVisibility(View.INVISIBLE);
				} else {
					operatorView.setVisibility(View.VISIBLE);
					operatorView.setText(detail.brand + detail.name);
				}

				// A null or empty item list counts as no packages (state 4), not as a failure.
				if (detail.items == null || detail.items.size() <= 0) {
					showState(4);
				}

				else {
					adapter.setProducts(detail.items);
					showState(3);
				}

				// The description text is replaced only when the result brings one.
				if (!TextUtils.isEmpty(detail.description))
					productActivity.setText(detail.description);
			} else
				showState(4);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.v5_sell_fragment_main, container, false);

		productGrid = (GridView) view.findViewById(R.id.v5_sell_product_grid);

		phoneAutoFill = (SellPhoneAutoFillView) view
				.findViewById(R.id.sell_input_phone);

		stepView = (SellStepTextView) view
				.findViewById(R.id.v5_sell_step_view);

		failedContainer = view
				.findViewById(R.id.v5_sell_failed_container);

		loadingIcon = (ImageView) view
				.findViewById(R.id.v5_sell_loading);

		loadingContainer = view
				.findViewById(R.id.v5_sell_loading_container);

		requestDes = (TextView) view.findViewById(R.id.v5_sell_request_des);

		tryAgain = (Button) view.findViewById(R.id.v5_sell_try_again);

		operatorView = (TextView) view.findViewById(R.id.v5_sell_operator);

		productActivity = (TextView) view.findViewById(R.id.v5_sell_product_activity);

		tryAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isFragmentActive())
					return;
				// Sends the stored contact again; onContactSelected returns at once if it is still
				// null.
				onContactSelected(contact);
			}
		});

		adapter = new SellProductAdapter(this);
		productGrid.setAdapter(adapter);

		// Runs after the adapter is attached and before anything can start a query through
		// getController.
		super.initController();

		phoneAutoFill.setOnPhoneReadyListener(this);
		loadingAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.sell_loading);

		showState(0);

		View OrderRecordView = view.findViewById(R.id.v5_tv_history);
		OrderRecordView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactUtils.hideSoftKeyboard(getActivity());
				BaseSellFragment.getCurrent().refresh();

			}
		});
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Events are received only while the fragment is attached; onDetach unregisters it.
		EventBus.register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.unregister(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results for request code 1, the contact picker started below, are handled.
		if (resultCode != Activity.RESULT_OK || requestCode != 1)
			return;
		ContactInfo info = ContactUtils.loadContactByUri(data.getData(),
				getActivity());
		// A contact with no phones ends in setContact(null), which shows a not-a-phone toast. A
		// contact with several phones opens a choice dialog, and exactly one phone fills the field
		// directly.
		if (info == null || info.phones.size() == 0) {
			phoneAutoFill.setContact(null);
		}

		else if (info.phones.size() > 1) {
			ContactChoiceDialog choice = new ContactChoiceDialog(getActivity(), info);
			ContactUtils.showDialog(getFragmentManager(), choice);
		}

		else if (info.phones.size() == 1) {
			SellHistoryRecord contact = new SellHistoryRecord(info.name,
					info.phones.get(0));
			phoneAutoFill.setContact(contact);
		}

	}

	/**
	 * Delivers a name and phone to the input field on the main thread.
	 */
	public void onEventMainThread(final NamePhonePair np) {
		phoneAutoFill.setContact(new SellHistoryRecord(np.name, np.phone));
	}

	public void onEventMainThread(final EmptySellHelper np) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		// Started on the activity, so SellMainActivity receives the result and forwards it to the
		// current fragment's onActivityResult.
		getActivity().startActivityForResult(intent, 1);
	}

	@Override
	public final void onContactSelected(SellHistoryRecord contact) {
		// Reported before the checks, so it also counts submissions that are then ignored.
		StatsReporter.reportSellInputPhoneComplete();

		if (contact == null || requesting)
			return;
		this.contact = contact;
		// An unsupported number shows a message in the operator label and returns to the input
		// state. The label is made visible after showState(0), because that call hides it.
		if (!ContactUtils.isPhoneValid(contact.phone)) {
			operatorView
					.setText(getString(R.string.v5_sell_not_support_this_number));
			showState(0);
			operatorView.setVisibility(View.VISIBLE);
		} else {
			AppCategory category = new AppCategory();
			category.label = contact.phone;
			// The phone number travels as the category label; requesting is set only after the
			// query is issued.
			getController().queryProducts(category);
			requesting = true;
			showState(1);

		}

	}

	@Override
	public final void onSelectionCleared() {
		// Clearing the input cancels any pending query so a late result cannot fill the grid.
		getController().cancelProductQuery();
		requesting = false;
		showState(0);
	}

	private void showState(int state) {
		// Stops any running loading animation first; only state 1 starts it again.
		loadingIcon.clearAnimation();
		switch (state) {
//		输入号码时
		case 0:
			productActivity.setText("");
			stepView.setVisibility(View.VISIBLE);
			failedContainer.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.GONE);
			operatorView.setVisibility(View.INVISIBLE);
			productGrid.setVisibility(View.GONE);
			break;
//		正在加载时
		case 1:
			productActivity.setText("");
			stepView.setVisibility(View.GONE);
			failedContainer.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.VISIBLE);
			productGrid.setVisibility(View.GONE);
			loadingIcon.startAnimation(loadingAnimation);
			operatorView.setVisibility(View.INVISIBLE);
			break;
//			请求异常时
		case 2:
			stepView.setVisibility(View.GONE);
			failedContainer.setVisibility(View.VISIBLE);
			loadingContainer.setVisibility(View.GONE);
			requestDes.setText(R.string.v5_sell_request_failed);
			tryAgain.setVisibility(View.VISIBLE);
			productGrid.setVisibility(View.GONE);
			operatorView.setVisibility(View.INVISIBLE);
			break;
//			成功时
		case 3:
			// The success state leaves the operator label and description as notifyDetail set
			// them.
			stepView.setVisibility(View.GONE);
			failedContainer.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.GONE);
			productGrid.setVisibility(View.VISIBLE);
			break;
//			请求成功，但是没有包时
		case 4:
			stepView.setVisibility(View.GONE);
			failedContainer.setVisibility(View.VISIBLE);
			loadingContainer.setVisibility(View.GONE);
			// Unlike state 2, the try-again button is hidden, because repeating the query would
			// return the same empty result.
			requestDes.setVisibility(View.VISIBLE);
			tryAgain.setVisibility(View.GONE);
			productGrid.setVisibility(View.GONE);
			requestDes.setText(R.string.v5_sell_no_valid_package);
			break;
		}
	}


}
