/*
 * Gson target for a list of VIP price options. Fields without @SerializedName are matched by their
 * Java name. The boxed Integer fields stay null rather than 0 when a key is missing.
 */
package com.torbetra.app.uibean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipAmountBean {


    public List<DataListDTO> dataList;


    public static class DataListDTO {

        public Integer id;
        public String name;
        public String description;
        @SerializedName("monthly_price")
        public String monthlyPrice;
        public String amount;
        public Integer duration;
        public String unit;
        @SerializedName("is_discount")
        public Integer isDiscount;
        @SerializedName("discount_amount")
        public String discountAmount;
        @SerializedName("save_amount")
        public String saveAmount;
        @SerializedName("auto_deduction")
        public Integer autoDeduction;

    }
}
