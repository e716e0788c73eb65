/*
 * Serializable church record holding a country code, parish, name, code and a value, declared
 * without accessors.
 */
package net.branovel.palm.model.dto;

import java.io.Serializable;

public class ChurchDTO implements Serializable {
    private String countryCode;
    private String value;
    private String parishName;
    private String churchName;
    private String churchCode;

}
