/*
 * Value holder for one payment option: display name and logo resources, the channel code and the
 * fragment that lists it.
 */
package com.opera.max.ui.v5.trafficsell;

final class PaymentMethod {
    final int logoRes;
    final int nameRes;
    final PaymentFragment owner;
    final String code;

    public PaymentMethod(PaymentFragment owner, int nameRes, int logoRes, String code) {
        this.owner = owner;
        this.nameRes = nameRes;
        this.logoRes = logoRes;
        this.code = code;
    }
}
