/*
 * Holds one SIM slot's operator settings in memory and writes each change to PackageStorage under
 * the slot index. load() replaces the in-memory values with stored ones, falling back to the same
 * defaults the constructor uses. The setters all go through setValue, which writes only values
 * that are non-empty and differ from the current one. Changing the province, name or brand, or the
 * phone number when asked, clears the stored inquiry code. Setting a new inquiry code with
 * importPkg raises inquiryCodeVersion by 0.01.
 */
package com.opera.max.core.traffic_package.query;

import android.text.TextUtils;

import com.opera.max.core.traffic_package.PackageStorage;

public final class OperatorInfo {
    private final int slotIndex;
    private String province;
    private String operatorName;
    private String operatorBrand;
    private String phoneNumber;
    private String inquiryCode;
    /**
     * Stored under a literal key rather than an OperatorField name, so getValue and setValue never
     * touch it.
     */
    public float inquiryCodeVersion;
    private String trafficRefreshDay;

    public OperatorInfo(int slotId) {
        province = "";
        operatorName = "";
        operatorBrand = "";
        phoneNumber = "";
        inquiryCode = "";
        inquiryCodeVersion = 0.0f;
        // Same default string that load() falls back to when nothing is stored.
        trafficRefreshDay = "1日";
        slotIndex = slotId;
    }

    public final void load() {
        province = PackageStorage.getString(slotIndex, OperatorField.PROVINCE.name(), "");
        operatorName = PackageStorage.getString(slotIndex, OperatorField.OPERATOR_NAME.name(), "");
        operatorBrand = PackageStorage.getString(slotIndex, OperatorField.OPERATOR_BRAND.name(), "");
        phoneNumber = PackageStorage.getString(slotIndex, OperatorField.OPERATOR_PHONE_NUMBER.name(), "");
        inquiryCode = PackageStorage.getString(slotIndex, OperatorField.OPERATOR_INQUIRY_CODE.name(), "");
        // The version is stored as text; Float.valueOf throws NumberFormatException if the stored
        // text does not parse.
        inquiryCodeVersion = Float.valueOf(PackageStorage.getString(slotIndex, "inquiryCodeVersion", "0"));
        trafficRefreshDay = PackageStorage.getString(slotIndex, OperatorField.TRAFFIC_REFRESH_DAY.name(), "1日");
    }

    /**
     * resetCode is passed through as importPkg, so true also clears the stored inquiry code when
     * the number actually changes.
     */
    public final void setPhoneNumber(String value, boolean resetCode) {
        setValue(OperatorField.OPERATOR_PHONE_NUMBER, value, resetCode);
    }

    public final void setProvince(String value) {
        setValue(OperatorField.PROVINCE, value, true);
    }

    public final void setOperatorBrand(String value) {
        setValue(OperatorField.OPERATOR_BRAND, value, true);
    }

    public final void setOperatorName(String value) {
        setValue(OperatorField.OPERATOR_NAME, value, true);
    }

    public final void setInquiryCode(String value, boolean importPkg) {
        setValue(OperatorField.OPERATOR_INQUIRY_CODE, value, importPkg);
    }

    /**
     * Clears the inquiry code, which setValue cannot since it ignores empty values.
     */
    public final void resetInquiryCode() {
        inquiryCode = "";
        PackageStorage.putString(slotIndex, OperatorField.OPERATOR_INQUIRY_CODE.name(), inquiryCode);
    }

    public final void setInquiryCodeVersion(float value) {
        inquiryCodeVersion = value;
        PackageStorage.putString(slotIndex, "inquiryCodeVersion", String.valueOf(inquiryCodeVersion));
    }

    /**
     * Nothing happens when value is null, empty or equal to the current value, so this method can
     * never clear a field.
     */
    public final void setValue(OperatorField entry, String value, boolean importPkg) {
        if (!getValue(entry).equals(value) && !TextUtils.isEmpty(value)) {
            // The inquiry code is cleared before the switch, so an operator-name change with
            // importPkg resets both the inquiry code and the phone number.
            if (importPkg && entry != OperatorField.OPERATOR_INQUIRY_CODE) {
                inquiryCode = "";
                PackageStorage.putString(slotIndex, OperatorField.OPERATOR_INQUIRY_CODE.name(), inquiryCode);
            }
            switch (entry) {
                case PROVINCE: {
                    province = value;
                    break;
                }
                case OPERATOR_NAME: {
                    operatorName = value;
                    // With importPkg, the phone number is replaced by the operator's service
                    // number. That number is null for names other than the three known operators,
                    // and the phone number is then cleared.
                    if (importPkg) {
                        String serviceNumber = OperatorUtils.getServiceNumber(operatorName);
                        phoneNumber = serviceNumber != null ? serviceNumber : "";
                        PackageStorage.putString(slotIndex, OperatorField.OPERATOR_PHONE_NUMBER.name(), phoneNumber);
                        break;
                    }
                    break;
                }
                case OPERATOR_BRAND: {
                    operatorBrand = value;
                    break;
                }
                case OPERATOR_PHONE_NUMBER: {
                    phoneNumber = value;
                    break;
                }
                case OPERATOR_INQUIRY_CODE: {
                    inquiryCode = value;
                    if (importPkg) {
                        // Each accepted new code with importPkg adds 0.01, for example 0.0 to 0.01
                        // to 0.02, and the result is persisted right away.
                        inquiryCodeVersion += 0.01f;
                        PackageStorage.putString(slotIndex, "inquiryCodeVersion", String.valueOf(inquiryCodeVersion));
                        break;
                    }
                    break;
                }
                case TRAFFIC_REFRESH_DAY: {
                    trafficRefreshDay = value;
                    break;
                }
            }
            // The entry's own value is written last, after any side writes to the phone number,
            // inquiry code or version.
            PackageStorage.putString(slotIndex, entry.name(), value);
        }
    }

    /**
     * Every constant has a case; ret starts as "" only to satisfy definite assignment.
     */
    public final String getValue(OperatorField entry) {
        String ret = "";
        switch (entry) {
            case PROVINCE: {
                ret = province;
                break;
            }
            case OPERATOR_NAME: {
                ret = operatorName;
                break;
            }
            case OPERATOR_BRAND: {
                ret = operatorBrand;
                break;
            }
            case OPERATOR_PHONE_NUMBER: {
                ret = phoneNumber;
                break;
            }
            case OPERATOR_INQUIRY_CODE: {
                ret = inquiryCode;
                break;
            }
            case TRAFFIC_REFRESH_DAY: {
                ret = trafficRefreshDay;
                break;
            }
        }
        return ret;
    }
}
