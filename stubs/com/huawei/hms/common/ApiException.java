// Stands in for com.huawei.hms.common.ApiException (Huawei HMS Core, served by no registry): a failed HMS call.
package com.huawei.hms.common;

public class ApiException extends Exception {

    /**
     * Only a message is carried here, while the HMS class also carries a status code
     * (getStatusCode).
     */
    public ApiException(String message) {
        super(message);
    }
}
