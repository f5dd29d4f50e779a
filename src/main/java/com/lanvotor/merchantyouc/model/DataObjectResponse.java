/*
 * Wraps a HeaderBean and a response that adds four members to AllResponseBean.ResponseBean: a
 * DataObjBean data object, a PropertyBean list, a RewardDataBean, and the string
 * shift_turnover_setting. All start null.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class DataObjectResponse<T> {
    private HeaderBean header;
    private ObjResponseBean response;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public ObjResponseBean getResponse() {
        return response;
    }

    public void setResponse(ObjResponseBean response) {
        this.response = response;
    }

    /**
     * Its fields are declared between the accessors. Placement in the class body changes nothing,
     * so each getter still reads the field of the same name.
     */
    public static class ObjResponseBean extends AllResponseBean.ResponseBean {
        /**
         * A string setting value, null when never set; parse it before treating it as a number or
         * flag.
         */
        private String shift_turnover_setting;

        public DataObjBean getData() {
            return data;
        }

        public void setData(DataObjBean data) {
            this.data = data;
        }

        private DataObjBean data;

        public List<PropertyBean> getProperty() {
            return property;
        }

        public void setProperty(List<PropertyBean> property) {
            this.property = property;
        }

        private List<PropertyBean> property;

        public String getShift_turnover_setting() {
            return shift_turnover_setting;
        }

        public void setShift_turnover_setting(String shift_turnover_setting) {
            this.shift_turnover_setting = shift_turnover_setting;
        }

        private RewardDataBean reward_data;

        public RewardDataBean getReward_data() {
            return reward_data;
        }

        public void setReward_data(RewardDataBean reward_data) {
            this.reward_data = reward_data;
        }
    }
}
