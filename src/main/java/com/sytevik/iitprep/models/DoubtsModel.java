/*
 * Holds one doubt: numeric id, subject, text, status, a ready-to-show date string and two flags
 * for an attached image and LaTeX content. The constructor passes each argument through its
 * setter, so any check later added to a setter also runs at construction.
 */
package com.sytevik.iitprep.models;

public class DoubtsModel {

    public int doubtId;
    public String subject;
    public String doubtText;
    public String status;
    /**
     * Shown as given; no date parsing or formatting happens in this class.
     */
    public String dateToDisplay;
    /**
     * Only a flag that an image exists; no image data is held here.
     */
    public boolean doubtImage;
    /**
     * Package-private unlike its siblings, so code outside the package reads it through isHasLatex
     * and sets it through setHasLatex.
     */
    boolean hasLatex;

    public DoubtsModel(int doubtId, String subject, String doubtText, String status, String dateToDisplay, boolean doubtImage, boolean hasLatex) {
        setDoubtId(doubtId);
        setSubject(subject);
        setDoubtText(doubtText);
        setStatus(status);
        setDateToDisplay(dateToDisplay);
        setDoubtImage(doubtImage);
        setHasLatex(hasLatex);
    }

    public String getDateToDisplay() {
        return dateToDisplay;
    }

    public int getDoubtId() {
        return doubtId;
    }

    public String getDoubtText() {
        return doubtText;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isDoubtImage() {
        return doubtImage;
    }

    public boolean isHasLatex() {
        return hasLatex;
    }

    public void setDateToDisplay(String dateToDisplay) {
        this.dateToDisplay = dateToDisplay;
    }

    public void setDoubtId(int doubtId) {
        this.doubtId = doubtId;
    }

    public void setDoubtImage(boolean doubtImage) {
        this.doubtImage = doubtImage;
    }

    public void setDoubtText(String doubtText) {
        this.doubtText = doubtText;
    }

    public void setHasLatex(boolean hasLatex) {
        this.hasLatex = hasLatex;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }


}
