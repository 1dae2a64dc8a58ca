/*
 * Groups a quiz's question data: a remote flag, a base URL, the QuizBook, the QuizQuickCheck
 * settings and the list of QuizQuestionEntry items, each behind a getter and setter.
 */
package com.calrovia.reading.model.question;

import java.util.List;

public class QuizQuestionModel {
    /**
     * Primitive boolean, so it reads false when never set, and its accessor is isRemote rather
     * than getRemote.
     */
    boolean remote;
    String baseUrl;
    QuizBook book;
    QuizQuickCheck quick_check;
    List<QuizQuestionEntry> questions;

    public QuizBook getBook() {
        return book;
    }

    public void setBook(QuizBook book) {
        this.book = book;
    }

    public QuizQuickCheck getQuick_check() {
        return quick_check;
    }

    public void setQuick_check(QuizQuickCheck quick_check) {
        this.quick_check = quick_check;
    }

    public List<QuizQuestionEntry> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuizQuestionEntry> questions) {
        this.questions = questions;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isRemote() {
        return remote;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }
}
