package com.calsanor.setdriver.Models;

import java.io.Serializable;

/**
 * A shop's delivery offer; status 1 means it delivers.
 */
public class Delivery implements Serializable {
    int status;
}
