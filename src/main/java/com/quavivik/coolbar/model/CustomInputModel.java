package com.quavivik.coolbar.model;

import java.util.List;

/**
 * What the input bar holds when its input is done: text, a recorded clip and its length in
 * seconds, and the chosen pictures.
 */
public class CustomInputModel {
    private String inputText;
    private String recordVoicePath;
    /**
     * Stays 0 until it is set.
     */
    private int recordVoiceDuration;
    private List<String> imageFilePaths;

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public String getRecordVoicePath() {
        return recordVoicePath;
    }

    public void setRecordVoicePath(String recordVoicePath) {
        this.recordVoicePath = recordVoicePath;
    }

    public int getRecordVoiceDuration() {
        return recordVoiceDuration;
    }

    public void setRecordVoiceDuration(int recordVoiceDuration) {
        this.recordVoiceDuration = recordVoiceDuration;
    }

    public List<String> getImageFilePaths() {
        return imageFilePaths;
    }

    /**
     * The list is kept as given, so later changes to it show through this model.
     */
    public void setImageFilePaths(List<String> imageFilePaths) {
        this.imageFilePaths = imageFilePaths;
    }
}
