/*
 * Serializable reply holding a single status string.
 */
package com.elvitec.business.cashiersdk.entity.response;

import java.io.Serializable;

public class PayStatusResponse implements Serializable {
    public String status;
}
