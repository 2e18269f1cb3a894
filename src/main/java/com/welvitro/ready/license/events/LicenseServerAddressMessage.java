/*
 * Immutable message pairing a license server address with a product name, both kept as given and
 * possibly null.
 */
package com.welvitro.ready.license.events;

public class LicenseServerAddressMessage {
    private final String address;
    private final String product;

    public LicenseServerAddressMessage(String address, String product) {
        this.address = address;
        this.product = product;
    }

    public String getAddress() {
        return address;
    }

    public String getProduct() {
        return product;
    }
}
