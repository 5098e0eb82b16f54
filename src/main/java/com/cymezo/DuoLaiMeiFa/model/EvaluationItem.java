/*
 * Holds one review with no setters; the getters return the stored image list and score map
 * themselves, so a caller that edits them edits the review.
 */
package com.cymezo.DuoLaiMeiFa.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One review: the scores map holds a rate per key, e.g. "comprehensive". Name and id are only set
 * by the list constructor.
 */
public class EvaluationItem {
    private boolean anonymous;
    private String content;
    private String createdAt;
    private ArrayList<String> images;
    private HashMap<String, Double> scores;
    private String nickname;
    private int reviewId;

    /**
     * Leaves nickname null and reviewId 0.
     */
    public EvaluationItem(boolean anonymous, String content, String createdAt, ArrayList<String> images, HashMap<String, Double> scores) {
        this.anonymous = anonymous;
        this.content = content;
        this.createdAt = createdAt;
        this.images = images;
        this.scores = scores;
    }

    /**
     * Chains to the short constructor, then sets the two extra fields.
     */
    public EvaluationItem(boolean anonymous, String content, String createdAt, ArrayList<String> images, HashMap<String, Double> scores, String nickname, int reviewId) {
        this(anonymous, content, createdAt, images, scores);
        this.nickname = nickname;
        this.reviewId = reviewId;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Alias of getCreatedAt; the text is returned unparsed.
     */
    public String getDate() {
        return createdAt;
    }

    /**
     * getImagePaths and getImages return the same list reference.
     */
    public ArrayList<String> getImagePaths() {
        return images;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * A rate is read with get; a missing key gives null, which throws NullPointerException if
     * unboxed to double.
     */
    public HashMap<String, Double> getScores() {
        return scores;
    }

    public String getNickname() {
        return nickname;
    }
}
