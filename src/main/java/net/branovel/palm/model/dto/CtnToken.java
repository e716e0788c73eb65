/*
 * Serializable pair of a policy key and an account id, declared without accessors.
 */
package net.branovel.palm.model.dto;

import java.io.Serializable;

public class CtnToken implements Serializable {
    private String policyKey;
    private String accountId;

}
