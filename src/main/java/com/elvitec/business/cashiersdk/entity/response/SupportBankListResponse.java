/*
 * Serializable reply wrapping the SupportBank entries in data.
 */
package com.elvitec.business.cashiersdk.entity.response;

import com.elvitec.business.cashiersdk.entity.SupportBank;

import java.io.Serializable;
import java.util.List;

public class SupportBankListResponse implements Serializable {
    public List<SupportBank> data;
}
