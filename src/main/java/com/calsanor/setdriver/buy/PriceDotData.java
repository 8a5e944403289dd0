package com.calsanor.setdriver.buy;

import java.io.Serializable;

/**
 * The delivery price data a shop's answer carries; nothing in the app reads its parts.
 */
public class PriceDotData implements Serializable {
}
