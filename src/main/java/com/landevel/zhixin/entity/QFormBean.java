/*
 * Read-only holder of one question: its text and the list of its options, each option a nested
 * holder of option text and point value.
 */
package com.landevel.zhixin.entity;

import java.util.List;

/**
 * One question of a test, as examDetail answers it: its text and its options.
 */
public class QFormBean {
    private String title;

    private List<QuestionItemBeansEntity> questionItemBeans;

    public String getTitle() {
        return title;
    }

    public List<QuestionItemBeansEntity> getQuestionItemBeans() {
        return questionItemBeans;
    }

    /**
     * One option of a question; pointValue holds a whole number as text.
     */
    public static class QuestionItemBeansEntity {
        private String title;

        /**
         * Kept as a String, so a caller that adds up points has to parse it to a number first.
         */
        private String pointValue;

        public String getTitle() {
            return title;
        }

        public String getPointValue() {
            return pointValue;
        }
    }
}
