package com.jd.toplife.bean;

/**
 * One row of the country-code list: the country's name, its dialling code and the letter it is
 * sorted under. A section header row has a name and letter but no code.
 */
public class CountryModel {
    private String name;
    /**
     * A header row leaves this null, so check for that before using it as a dialling code.
     */
    private String countryCode;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
