/*
 * Serializable holder for usage meters grouped by plan category. Each category is a Meters entry
 * whose maximum, usage, colors and targets are all kept as strings. Every class implements
 * Serializable, so the whole tree can be written with Java serialization.
 */
package com.pelraro.cdcmember.common.model.apiResponse;

import java.io.Serializable;

public class DataUsageMetersObject implements Serializable {
    public DataUsageMeters data;

    /**
     * One Meters field per category; a category that is never set stays null.
     */
    public static class DataUsageMeters implements Serializable {
        public Meters threeLikeHome;
        public Meters tvb;
        public Meters basicAirtime;
        public Meters wireless;
        public Meters crossMonth;
        public Meters nightFever;
        public Meters heartToHeartAirtime;
    }

    public static class Meters implements Serializable {

        public String dataMaximum;
        public String dataUsage;
        public String bgColorCode1;
        public String bgColorCode2;
        public String name;
        public String desc;
        public String sequence;
        public String logoImage;
        /**
         * Boxed Boolean, so the value may be null as well as true or false; unboxing a null throws
         * NullPointerException.
         */
        public Boolean allowAddValue;
        public Boolean allowUsageAlert;
        public String addValueTarget;
        public String addValueType;

    }
}
