package com.calsanor.setdriver.Models;

import java.io.Serializable;

/**
 * A phone in a list: the number to dial and the text shown for it (the number itself, or the
 * number hidden while the shop's contacts are closed).
 */
public class CallShower implements Serializable {
    public String phone;
    String shown;

    public CallShower(String phone) {
        this(phone, phone);
    }

    public CallShower(String phone, String shown) {
        this.phone = phone;
        this.shown = shown;
    }

    @Override
    public String toString() {
        return shown;
    }
}
