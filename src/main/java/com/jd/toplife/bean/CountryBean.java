package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * Countries one may register a phone number in.
 */
public class CountryBean {

    /** A chosen country, handed back to the sign-up page as the "country" extra. */
    public static class Country implements Serializable {
        /**
         * Only the code is kept, so the chosen country's name is not carried back.
         */
        private String code;

        public String getCode() {
            return code;
        }
    }
}
