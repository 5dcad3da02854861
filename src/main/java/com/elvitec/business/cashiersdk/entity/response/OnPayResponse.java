/*
 * Serializable reply pairing an order number with its status string.
 */
package com.elvitec.business.cashiersdk.entity.response;

import java.io.Serializable;

public class OnPayResponse implements Serializable {
    public String order_number;
    public String status;
}
