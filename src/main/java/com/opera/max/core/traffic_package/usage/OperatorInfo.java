/*
 * Holds one SIM slot's operator details in memory and mirrors every change into per-slot
 * QueryStorage, keyed by the InfoField names plus a separate "inquiryCodeVersion" key. load()
 * fills every field from storage, and each string setter goes through updateField, which ignores
 * empty or unchanged values. A broadcasting change to any field other than the inquiry code clears
 * the stored inquiry code. A broadcasting operator-name change also replaces the phone number with
 * that operator's service number, and a broadcasting inquiry-code change raises the version by
 * 0.01.
 */
package com.opera.max.core.traffic_package.usage;

import android.text.TextUtils;

import com.opera.max.core.traffic_package.QueryStorage;

public final class OperatorInfo {
	private final int slotId;
	private String province = "";
	private String operatorName = "";
	private String operatorBrand = "";
	private String phoneNumber = "";
	private String inquiryCode = "";
	public float inquiryCodeVersion = 0f;

	public OperatorInfo(int slotId) {
		this.slotId = slotId;
	}

	public final void load() {
		province = QueryStorage.loadStringOrDefault(slotId, InfoField.PROVINCE.name(), "");
		operatorName = QueryStorage.loadStringOrDefault(slotId, InfoField.OPERATOR_NAME.name(), "");
		operatorBrand = QueryStorage.loadStringOrDefault(slotId, InfoField.OPERATOR_BRAND.name(), "");
		phoneNumber = QueryStorage.loadStringOrDefault(slotId, InfoField.OPERATOR_PHONE_NUMBER.name(), "");
		inquiryCode = QueryStorage.loadStringOrDefault(slotId, InfoField.OPERATOR_INQUIRY_CODE.name(), "");
		// The version is kept as text, and a missing entry defaults to "0", which gives 0.0;
		// Float.valueOf throws NumberFormatException if the stored text is not a number.
		inquiryCodeVersion = Float.valueOf(QueryStorage.loadStringOrDefault(slotId, "inquiryCodeVersion", "0"));
	}

	public final void setPhoneNumber(String value, boolean broadcast) {
		updateField(InfoField.OPERATOR_PHONE_NUMBER, value, broadcast);
	}

	public final void setProvince(String value) {
		updateField(InfoField.PROVINCE, value, true);
	}

	public final void setBrand(String value) {
		updateField(InfoField.OPERATOR_BRAND, value, true);
	}

	public final void setOperatorName(String value) {
		updateField(InfoField.OPERATOR_NAME, value, true);
	}

	public final void setInquiryCode(String value, boolean broadcast) {
		updateField(InfoField.OPERATOR_INQUIRY_CODE,  value, broadcast);
	}

	public final void setInquiryCodeVersion(float value) {
		inquiryCodeVersion = value;
		QueryStorage.saveString(slotId, "inquiryCodeVersion", String.valueOf(inquiryCodeVersion));
	}

	/**
	 * incrementVersion is the caller's broadcast flag; because of the empty check a field can only
	 * be replaced here, never cleared.
	 */
	private void updateField(InfoField key, String value, boolean incrementVersion) {
		if (!TextUtils.equals(getField(key), value) && !TextUtils.isEmpty(value)) {

			// The inquiry code is wiped in memory and storage before the new value is written, so
			// a province change, for example, leaves the province updated and the inquiry code
			// empty.
			if (incrementVersion && key != InfoField.OPERATOR_INQUIRY_CODE) {
				inquiryCode = "";
				QueryStorage.saveString(slotId, InfoField.OPERATOR_INQUIRY_CODE.name(), inquiryCode);
			}

			switch (key) {
			case PROVINCE:
				province = value;
				break;

			case OPERATOR_NAME:
				operatorName = value;

				if (incrementVersion) {
					// getCarrierCode returns null for an unrecognised name, so phoneNumber can
					// become null here.
					phoneNumber = OperatorUtils.getCarrierCode(operatorName);
					QueryStorage.saveString(slotId, InfoField.OPERATOR_PHONE_NUMBER.name(), phoneNumber);
				}
				break;

			case OPERATOR_BRAND:
				operatorBrand = value;
				break;

			case OPERATOR_PHONE_NUMBER:
				phoneNumber = value;
				break;

			case OPERATOR_INQUIRY_CODE:
				inquiryCode = value;

				if (incrementVersion) {
					// Float addition: three bumps from 0 give about 0.03, subject to float
					// rounding, saved as its String.valueOf text.
					inquiryCodeVersion += 0.01f;
					QueryStorage.saveString(slotId, "inquiryCodeVersion", String.valueOf(inquiryCodeVersion));
				}
				break;
			}

			// The field itself is stored last, after the side effects above are already persisted.
			QueryStorage.saveString(slotId, key.name(), value);
		}
	}

	/**
	 * Returns the in-memory value, which is "" until load() or a setter assigns it.
	 */
	public final String getField(InfoField key) {
		String value = "";
		switch (key) {
		case PROVINCE:
			value = province;
			break;

		case OPERATOR_NAME:
			value = operatorName;
			break;

		case OPERATOR_BRAND:
			value = operatorBrand;
			break;

		case OPERATOR_PHONE_NUMBER:
			value = phoneNumber;
			break;

		case OPERATOR_INQUIRY_CODE:
			value = inquiryCode;
			break;
		}

		return value;
	}
}
