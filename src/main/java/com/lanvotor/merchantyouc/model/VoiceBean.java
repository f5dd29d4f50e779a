/*
 * Holds recognised text plus a list of semantic results, each with an intent and a list of named
 * slots carrying a normValue.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

/**
 * Result of voice understanding: the first semantic gives the intent and its slots.
 */
public class VoiceBean {
    /**
     * Null until set and possibly empty; code reading the first entry must check both before
     * calling get(0), which throws IndexOutOfBoundsException on an empty list.
     */
    private List<SemanticBean> semantic;
    private String text;

    public List<SemanticBean> getSemantic() {
        return semantic;
    }

    public void setSemantic(List<SemanticBean> semantic) {
        this.semantic = semantic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static class SemanticBean {
        private String intent;
        private List<SlotsBean> slots;

        public String getIntent() {
            return intent;
        }

        public void setIntent(String intent) {
            this.intent = intent;
        }

        public List<SlotsBean> getSlots() {
            return slots;
        }

        public void setSlots(List<SlotsBean> slots) {
            this.slots = slots;
        }

        /**
         * Each slot pairs a name with its normValue; several slots in one list may share a name,
         * as nothing here checks for duplicates.
         */
        public static class SlotsBean {
            private String name;
            private String normValue;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getNormValue() {
                return normValue;
            }

            public void setNormValue(String normValue) {
                this.normValue = normValue;
            }
        }
    }
}
