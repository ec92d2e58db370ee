package com.torbetra.app.uibean;

import a.d.c.z.c_2;

import java.util.List;

public class VipAmountBean {


    /**
     * Public fields with no getters or setters, and unlike TutuGatesBean this bean is not
     * Serializable.
     */
    public List<DataListDTO> dataList;


    public static class DataListDTO {

        /**
         * Boxed Integer fields stay null rather than 0 when never set, and unboxing one then
         * throws NullPointerException.
         */
        public Integer id;
        public String name;
        public String description;
        @c_2("monthly_price")
        public String monthlyPrice;
        public String amount;
        public Integer duration;
        public String unit;
        @c_2("is_discount")
        public Integer isDiscount;
        @c_2("discount_amount")
        public String discountAmount;
        @c_2("save_amount")
        public String saveAmount;
        @c_2("auto_deduction")
        public Integer autoDeduction;

    }
}
