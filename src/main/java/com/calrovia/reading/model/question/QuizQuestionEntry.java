/*
 * Pairs one quiz question with its list of answer choices, each field reached through a plain
 * getter and setter.
 */
package com.calrovia.reading.model.question;

import java.util.List;

/**
 * One question and its answers; answers may be null.
 */
public class QuizQuestionEntry {
    /**
     * Null when the key is absent.
     */
    QuizQuestion question;
    List<QuizAnswer> answers;

    public QuizQuestion getQuestion() {
        return question;
    }

    public void setQuestion(QuizQuestion question) {
        this.question = question;
    }

    public List<QuizAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<QuizAnswer> answers) {
        this.answers = answers;
    }
}
