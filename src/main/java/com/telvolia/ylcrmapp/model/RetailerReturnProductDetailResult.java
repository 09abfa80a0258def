/*
 * Pairs a product code with a return result string. Both are private and null until set, and
 * neither value is checked or parsed here.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

public class RetailerReturnProductDetailResult implements Serializable {

    /**
     * 商品编码
     */
    private String ProductCode;

    private String ReturnResult;


    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }


    public String getReturnResult() {
        return ReturnResult;
    }

    public void setReturnResult(String returnResult) {
        ReturnResult = returnResult;
    }
}
