package net.branovel.palm.model.dto;

/**
 * Envelope of every API answer. resultCode is "ok" on success, otherwise an error code; the
 * payload is in resultObject.
 */
public class ResponseDTO<T> {
    private String resultCode;
    private String resultMessage;
    private String detailMessage;
    private T resultObject;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public T getResultObject() {
        return resultObject;
    }
}
