/*
 * Holds a points total, a head image string and a list of RuleBean entries, with DynamicBean as a
 * second nested record type. Both nested classes are inner, not static, so creating one needs an
 * existing IntegralBean, for example outer.new RuleBean().
 */
package com.landevel.zhixin.entity;

import java.util.List;

public class IntegralBean {

    private String headImg;
    private int integral;
    /**
     * The setter keeps the caller's list and the getter returns that same object, so edits through
     * either reference are shared.
     */
    private List<RuleBean> ruleBean;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public List<RuleBean> getRuleBean() {
        return ruleBean;
    }

    public void setRuleBean(List<RuleBean> ruleBean) {
        this.ruleBean = ruleBean;
    }
    /**
     * Holds an id plus dynamic, lossDate and loss strings; loss is declared below its accessors,
     * which Java allows.
     */
    public class DynamicBean{
        private int dynamicId;

        public int getDynamicId() {
            return dynamicId;
        }

        public void setDynamicId(int dynamicId) {
            this.dynamicId = dynamicId;
        }
        private String dynamic;
        private String lossDate;

        public String getDynamic() {
            return dynamic;
        }

        public void setDynamic(String dynamic) {
            this.dynamic = dynamic;
        }

        public String getLossDate() {
            return lossDate;
        }

        public void setLossDate(String lossDate) {
            this.lossDate = lossDate;
        }

        public String getLoss() {
            return loss;
        }

        public void setLoss(String loss) {
            this.loss = loss;
        }

        private String loss;
    }
    public class RuleBean {

        private int ruleId;
        /**
         * Stored as given; RuleBean never compares it with the outer integral total.
         */
        private int upperLimit;
        private String integralDynamic;

        public String getIntegralDynamic() {
            return integralDynamic;
        }

        public void setIntegralDynamic(String integralDynamic) {
            this.integralDynamic = integralDynamic;
        }

        public String getLoss() {
            return loss;
        }

        public void setLoss(String loss) {
            this.loss = loss;
        }

        /**
         * A String like DynamicBean's loss, so it holds text rather than a number.
         */
        private String loss;

        public int getRuleId() {
            return ruleId;
        }

        public void setRuleId(int ruleId) {
            this.ruleId = ruleId;
        }

        public int getUpperLimit() {
            return upperLimit;
        }

        public void setUpperLimit(int upperLimit) {
            this.upperLimit = upperLimit;
        }
    }
}
