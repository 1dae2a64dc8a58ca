/*
 * Identifies a quiz's book by an Integer raz_book_id and a level string, with snake_case accessors
 * that mirror the field name exactly.
 */
package com.calrovia.reading.model.question;

public class QuizBook {
    Integer raz_book_id;
    String level;

    public Integer getRaz_book_id() {
        return raz_book_id;
    }

    public void setRaz_book_id(Integer raz_book_id) {
        this.raz_book_id = raz_book_id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
