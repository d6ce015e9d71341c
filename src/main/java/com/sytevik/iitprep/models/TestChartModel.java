/*
 * Holds one test result row: title, date and percentage as strings plus integer physics, chemistry
 * and biology values; Serializable, with every field settable.
 */
package com.sytevik.iitprep.models;

import java.io.Serializable;

public class TestChartModel implements Serializable {
    String testTitle;
    String date;
    /**
     * Kept as text, so callers must parse it before using it as a number.
     */
    String percentage;
    int physics, chemistry, biology;

    /**
     * Argument order is title, percentage, date, then the three subjects; the two strings after
     * the title come in a different order from the fields, and mixing them up still compiles.
     */
    public TestChartModel(String test_title, String percentage, String date, int physics, int chemistry, int biology) {
        this.testTitle = test_title;
        this.percentage = percentage;
        this.date = date;
        this.physics = physics;
        this.biology = biology;
        this.chemistry = chemistry;
    }

    public int getBiology() {
        return biology;
    }

    public int getChemistry() {
        return chemistry;
    }

    public String getDate() {
        return date;
    }

    public String getPercentage() {
        return percentage;
    }

    public int getPhysics() {
        return physics;
    }

    public String getTest_title() {
        return testTitle;
    }

    public void setBiology(int biology) {
        this.biology = biology;
    }

    public void setChemistry(int chemistry) {
        this.chemistry = chemistry;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public void setPhysics(int physics) {
        this.physics = physics;
    }

    public void setTest_title(String test_title) {
        this.testTitle = test_title;
    }


}
