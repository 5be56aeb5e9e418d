package com.msi.logocore.models.socket;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One logo of a match: the image asked and the image that shows the answer. */
public class LogoObject implements Serializable {
    /**
     * Both are read from the JSON keys named here; either stays null when its key is missing.
     */
    @SerializedName("question_image_url")
    private String questionImageUrl;
    @SerializedName("answer_image_url")
    private String answerImageUrl;

    public String getQuestionImageUrl() {
        return questionImageUrl;
    }

    public String getAnswerImageUrl() {
        return answerImageUrl;
    }
}
